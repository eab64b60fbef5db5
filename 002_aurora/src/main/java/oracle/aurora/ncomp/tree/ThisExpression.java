package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * this: the object a method or constructor runs on.
 */
public class ThisExpression extends Expression {
    public ThisExpression(int where) {
	this(THIS, where);
    }

    protected ThisExpression(int op, int where) {
	super(op, where, Type.tError);
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero);
    }
}
