/*
 * Base for "#define" directives: it prints the documentation, then "#define name" if a name is
 * set, then the body through the print_primary hook. While the body prints, the line break is " \"
 * plus the default line break, so every break inside the body becomes a macro continuation line.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class Define
extends Directive {

    private Identifier name;

    public Define(String s, Identifier name) {
        super(s);
        this.name = name;
    }

    public Identifier setName(Identifier n) {return name = n;}

    public Identifier getName() {return name;}

    public void print(SourcePrintStream out) {
        super.print(out);
        if (name != null) {
            out.indent();
            out.print("#define " + name);
        }
        // The caller's line break is saved and put back, so output after the macro is not
        // continued.
        String pieces = out.getLineBreak();
        out.setLineBreak(" \\" + SourcePrintStream.defaultLineBreak);
        print_primary(out);
        out.setLineBreak(pieces);
    }

    /**
     * Empty hook; subclasses override it to print arguments and expansion.
     */
    protected void print_primary(SourcePrintStream out) {
    }
}
