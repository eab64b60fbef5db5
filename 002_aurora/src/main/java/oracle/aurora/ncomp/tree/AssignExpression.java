package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;

/**
 * left = right: left is a variable, a field or an array element.
 */
public class AssignExpression extends BinaryExpression {
    public AssignExpression(int where, Expression left, Expression right) {
	super(ASSIGN, where, Type.tError, left, right);
    }
}
