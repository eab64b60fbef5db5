package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * left, right: left is evaluated for its effect, right gives the value.
 */
public class CommaExpression extends BinaryExpression {
    public CommaExpression(int where, Expression left, Expression right) {
	super(COMMA, where, Type.tError, left, right);
    }

    protected void print_unwrapped(SourcePrintStream out) {
	print(out, left, precedence());
	out.print(", ");
	print(out, right, precedence() + 1);
    }
}
