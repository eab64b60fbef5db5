package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public
class If
extends Directive {

    private Expression cond;
    private Syntax ifTrue;
    private Syntax ifFalse;

    public void setCond(Expression p){cond = p;}

    public Expression getCond(){return cond;}

    public void setIfTrue(Syntax p){ifTrue = p;}

    public Syntax getIfTrue(){return ifTrue;}

    public void setIfFalse(Syntax p){ifFalse = p;}

    public Syntax getIfFalse(){return ifFalse;}

    /**
     * The two-branch constructor is the main one; the shorter form passes null for ifFalse so no
     * #else is printed.
     */
    public If(String documentation,
              Expression cond, Syntax ifTrue, Syntax ifFalse) {
        super(documentation);
        setCond(cond);
        setIfTrue(ifTrue);
        setIfFalse(ifFalse);
    }

    public If(String documentation, Expression cond, Syntax ifTrue) {
        this(documentation, cond, ifTrue, null);
    }

    public void print(SourcePrintStream out) {
        super.print(out);
        if (getCond() != null) {
            out.indent();
            out.print("#if ");
            printNoBreaks(getCond(), out);
            if (getIfTrue() != null) getIfTrue().print(out);
            if (getIfFalse() != null) {
                out.indent();
                out.print("#else /* not ");
                printNoBreaks(getCond(), out);
                out.print(" */");
                getIfFalse().print(out);
            }
            out.indent();
            out.print("#endif /* ");
            printNoBreaks(getCond(), out);
            out.print(" */");
        }
    }

    /**
     * The max column is raised to 1000 so that a long condition is not broken onto a continuation
     * line, which would split the directive. The caller's limit is restored afterwards.
     */
    private static void printNoBreaks(Syntax expr, SourcePrintStream out) {
        int old = out.getMaxColumn();
        out.setMaxColumn(1000);
        expr.print(out);
        out.setMaxColumn(old);
    }
}
