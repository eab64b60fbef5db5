package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * +right: the value of right, promoted.
 */
public class PositiveExpression extends UnaryExpression {
    public PositiveExpression(int where, Expression right) {
	super(POS, where, Type.tError, right);
    }

    /**
     * +x is x, promoted.
     */
    Expression eval() {
	// Only a numeric constant folds, into a constant of its promoted type; anything else stays a
	// PositiveExpression.
	return (right.isConstant() && right.type.inMask(tmNumeric))
	    ? castTo(promote(right.type, Type.tInt), right) : this;
    }

    /**
     * An operand that itself begins with '+' is set apart: + +x, not ++x.
     */
    protected void print_unwrapped(SourcePrintStream out) {
	// Without the space, + applied to +1 would print as ++1, which reads as an increment.
	out.print(Syntax.toString(right).startsWith("+") ? "+ " : "+");
	print(out, right);
    }
}
