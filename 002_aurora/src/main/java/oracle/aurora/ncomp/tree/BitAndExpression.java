/*
 * Folds & on two constant operands: each eval overload takes int, long or boolean values and
 * returns a new constant of that kind at this node's position.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left & right, on integers or booleans.
 */
public class BitAndExpression extends BinaryExpression {
    public BitAndExpression(int where, Expression left, Expression right) {
	super(BITAND, where, Type.tError, left, right);
    }

    Expression eval(int a, int b) {
	return new IntExpression(where, a & b);
    }

    Expression eval(long a, long b) {
	return new LongExpression(where, a & b);
    }

    Expression eval(boolean a, boolean b) {
	return new BooleanExpression(where, a & b);
    }
}
