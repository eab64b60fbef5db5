package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * ~right.
 */
public class BitNotExpression extends UnaryExpression {
    public BitNotExpression(int where, Expression right) {
	super(BITNOT, where, Type.tError, right);
    }
}
