package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * left = right: left is a variable, a field or an array element.
 */
public class AssignExpression extends BinaryExpression {
    public AssignExpression(int where, Expression left, Expression right) {
	super(ASSIGN, where, Type.tError, left, right);
    }

    /**
     * right is checked before left is set, and converted to left's type, which is the type.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	// right first: in x = x + 1, x must already be assigned, and it is assigned only after left is
	// checked.
	vset = right.checkValue(env, ctx, vset, exp);
	vset = left.checkLHS(env, ctx, vset, exp);
	type = left.type;
	// An int assigned to a long variable is widened here.
	right = convert(env, ctx, type, right);
	return vset;
    }
}
