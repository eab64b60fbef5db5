/*
 * Prints "#include" followed by a file specifier after the documentation. Here the specifier is
 * the name quoted with ".h" added, so file config gives #include "config.h". A null file prints
 * only the documentation.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class Include
extends Directive {

    private Identifier file;

    public Include(String documentation, Identifier file) {
        super(documentation);
        this.file = file;
    }

    public Include(String documentation, String file){
	this(documentation, Identifier.lookup(file));
    }

    public Identifier setFile(Identifier f) {return file = f;}

    public Identifier getFile() {return file;}

    public void print(SourcePrintStream out) {
        super.print(out);
        if (file != null) {
            out.indent();
            out.print("#include " + getFileSpecifier());
        }
    }

    /**
     * Subclasses override this method to change the delimiters; print relies only on its return
     * value.
     */
    protected String getFileSpecifier() {
        return "\"" + file + ".h\"";
    }
}
