package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;

/**
 * Include of the file an expression names, printed as written: a string gives
 * #include "name", a macro name gives #include NAME.
 */
public
class IncludeExpression
extends Directive {

    private Expression file;

    public IncludeExpression(String documentation, Expression file) {
        super(documentation);
        this.file = file;
    }

    public void print(SourcePrintStream out) {
        super.print(out);
        // With no file, only the documentation is printed.
        if (file != null) {
            // The directive starts on a fresh indented line, after any documentation.
            out.indent();
            out.print("#include ");
            file.print(out);
        }
    }
}
