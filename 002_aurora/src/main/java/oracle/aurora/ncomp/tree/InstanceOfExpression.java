package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * left instanceof right: right names the type.
 */
public class InstanceOfExpression extends BinaryExpression {
    public InstanceOfExpression(int where, Expression left, Expression right) {
	super(INSTANCEOF, where, Type.tBoolean, left, right);
    }

    /**
     * left is a reference that may be an instance of the class or array type that right
     * names; right becomes a TypeExpression of that type.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = left.checkValue(env, ctx, vset, exp);
	Type t = right.toType(env, ctx);
	// right is replaced even when t is tError, so later passes always see a TypeExpression.
	right = new TypeExpression(right.getWhere(), t);
	// An error already on either side ends the check, so no second error is reported for one
	// expression.
	if ((t == Type.tError) || (left.type == Type.tError)) {
	    return vset;
	}
	try {
	    // Both sides must be references and left must be castable to t. For example, String
	    // instanceof Integer is reported.
	    if (!t.inMask(tmReference) || !left.type.inMask(tmReference)
		|| !env.explicitCast(left.type, t)) {
		env.error(where, "invalid.instanceof", left.type, t);
	    }
	} catch (ClassNotFound e) {
	    env.error(where, "class.not.found", e.name, opNames[op]);
	}
	return vset;
    }

    public Expression inlineValue(Environment env, Context ctx) {
	// right is a type, so only left is inlined.
	left = left.inlineValue(env, ctx);
	return this;
    }
}
