package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left ^ right, on integers or booleans.
 */
public class BitXorExpression extends BinaryExpression {
    public BitXorExpression(int where, Expression left, Expression right) {
	super(BITXOR, where, Type.tError, left, right);
    }
}
