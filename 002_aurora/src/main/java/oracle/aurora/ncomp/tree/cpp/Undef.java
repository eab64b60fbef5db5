package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * #undef of a macro name, so that it can be defined again without a warning.
 */
public
class Undef
extends Directive {

    private Identifier name;

    public Undef(String documentation, Identifier name) {
        super(documentation);
        this.name = name;
    }

    public void print(SourcePrintStream out) {
        super.print(out);
        out.indent();
        // The directive goes on its own indented line, after any documentation.
        out.print("#undef " + name);
    }
}
