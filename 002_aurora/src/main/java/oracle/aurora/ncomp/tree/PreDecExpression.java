package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * --right: the variable is decremented, and the new value is the result.
 */
public class PreDecExpression extends UnaryExpression {
    public PreDecExpression(int where, Expression right) {
	// The type starts as tError until the expression is checked.
	super(PREDEC, where, Type.tError, right);
    }
}
