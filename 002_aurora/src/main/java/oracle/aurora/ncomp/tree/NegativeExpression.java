/*
 * Negates its operand. The eval overloads fold an int, long, float or double constant into a new
 * constant, and printing keeps two minus signs apart.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * -right.
 */
public class NegativeExpression extends UnaryExpression {
    public NegativeExpression(int where, Expression right) {
	super(NEG, where, Type.tError, right);
    }

    /**
     * Negating Integer.MIN_VALUE overflows back to itself, as Java int arithmetic does.
     */
    Expression eval(int a) {
	return new IntExpression(where, -a);
    }

    Expression eval(long a) {
	return new LongExpression(where, -a);
    }

    Expression eval(float a) {
	return new FloatExpression(where, -a);
    }

    Expression eval(double a) {
	return new DoubleExpression(where, -a);
    }

    /**
     * An operand that itself begins with '-' is set apart: - -x, not --x.
     */
    protected void print_unwrapped(SourcePrintStream out) {
	out.print(Syntax.toString(right).startsWith("-") ? "- " : "-");
	print(out, right);
    }
}
