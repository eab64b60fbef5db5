/*
 * Prints a bare make word from an identifier and reports its length, which list printing uses to
 * decide line fitting.
 */
package oracle.aurora.ncomp.tree.make;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class MakefileName extends MakefileValue {

    Identifier name;

    public MakefileName(Identifier name) {
	this.name = name;
    }

    /**
     * Converts the string with Identifier.lookup and delegates to the identifier constructor.
     */
    public MakefileName(String name) {
	this(Identifier.lookup(name));
    }

    private int printLength = 0;

    /**
     * Cached like the other values; a null name gives 0, which is recomputed on each call.
     */
    public int getPrintLength() {
        if (printLength == 0) {
            printLength = computePrintLength();
        }
        return printLength;
    }

    protected int computePrintLength() {
        int sum = 0;
        if (name != null) {
            sum += name.toString().length();
        }
        return sum;
    }

    public void print_primary(SourcePrintStream output) {
        if (name != null) {
	    output.print(name.toString());
        }
    }
}
