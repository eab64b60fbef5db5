package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * ++right: the variable is incremented, and the new value is the result.
 */
public class PreIncExpression extends UnaryExpression {
    public PreIncExpression(int where, Expression right) {
	// The type starts as tError until the expression is checked.
	super(PREINC, where, Type.tError, right);
    }
}
