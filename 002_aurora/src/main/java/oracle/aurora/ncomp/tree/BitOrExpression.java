package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left | right, on integers or booleans.
 */
public class BitOrExpression extends BinaryExpression {
    public BitOrExpression(int where, Expression left, Expression right) {
	super(BITOR, where, Type.tError, left, right);
    }
}
