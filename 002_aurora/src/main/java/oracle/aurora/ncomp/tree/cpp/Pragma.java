package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * #pragma directive, such as #pragma hdrstop.
 */
public
class Pragma
extends Directive {

    private Identifier pragma;

    public Pragma(String documentation, Identifier pragma) {
        super(documentation);
        this.pragma = pragma;
    }

    public void print(SourcePrintStream out) {
        super.print(out);
        out.indent();
        out.print("#pragma " + pragma);
    }
}
