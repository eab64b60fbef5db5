package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * A comparison of numbers: < <= > >=; its value is a boolean.
 */
public class BinaryCompareExpression extends BinaryExpression {
    public BinaryCompareExpression(int op, int where, Expression left, Expression right) {
	super(op, where, Type.tBoolean, left, right);
    }
}
