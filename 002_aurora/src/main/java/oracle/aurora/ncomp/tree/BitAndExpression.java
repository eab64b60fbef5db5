package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left & right, on integers or booleans.
 */
public class BitAndExpression extends BinaryExpression {
    public BitAndExpression(int where, Expression left, Expression right) {
	super(BITAND, where, Type.tError, left, right);
    }
}
