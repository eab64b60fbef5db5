/*
 * Expression node holding a double constant for C output; print writes only the value from
 * getValue, with no text around it.
 */
package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.DoubleExpression;

public class CDoubleExpression
       extends DoubleExpression {
    public CDoubleExpression(int where, double val) {
        super(where, val);
    }
    public void print(SourcePrintStream out) {
        out.print(getValue());
    }
}
