/*
 * Represents a file path as up to three optional parts (directory, name and extension) and prints
 * it as directory/name.ext, leaving out any absent part together with its separator or dot.
 */
package oracle.aurora.ncomp.tree.make;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

public
class MakefileFileReference extends MakefileValue {

    // Separator printed between the directory and the name.

    public static final String fileSeparator = "/";

    /**
     * Sets only the name; directory and extension stay null.
     */
    public MakefileFileReference(Identifier name) {
	this(null, name, null);
    }

    public MakefileFileReference(Syntax directory, Syntax name, Syntax extension) {
	this.directory = directory;
	this.name = name;
	this.extension = extension;
    }

    public static final char fileSeparatorChar = fileSeparator.charAt(0);

    private Syntax name = null;

    public void setName(Syntax name) {
        this.name = name;
    }

    public Syntax getName() {
        return name;
    }

    private Syntax directory = null;

    public void setDirectory(Syntax directory) {
        this.directory = directory;
    }

    public Syntax getDirectory() {
        return directory;
    }

    private Syntax extension = null;

    public void setExtension(Syntax extension) {
        this.extension = extension;
    }

    public Syntax getExtension() {
        return extension;
    }

    private int printLength = 0;

    /**
     * Caches the length on the first call, but a computed length of zero is not remembered, so an
     * empty reference recomputes it on every call.
     */
    public int getPrintLength() {
        if (printLength == 0) {
            printLength = computePrintLength();
        }
        return printLength;
    }

    /**
     * Sums only the text of the present parts, excluding the separator and dot; for example,
     * directory lib, name foo and extension o give 3+3+1 = 7.
     */
    protected int computePrintLength() {
        int sum = 0;
        if (directory != null) {
            sum += directory.toString().length();
        }
        if (name != null) {
            sum += name.toString().length();
        }
        if (extension != null) {
            sum += extension.toString().length();
        }
        return sum;
    }

    public void print_primary(SourcePrintStream output) {

	// The separator follows the directory, and the dot precedes the extension, only when that part
	// is present.
	if (directory != null) {
	    output.print(directory + fileSeparator);
	}

        if (name != null) {
	    output.print(name);
        }
	if (extension != null) {
	    output.print("." + extension);
	}
    }
}
