package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * An equality test: == !=; its value is a boolean.
 */
public class BinaryEqualityExpression extends BinaryExpression {
    public BinaryEqualityExpression(int op, int where, Expression left, Expression right) {
	super(op, where, Type.tBoolean, left, right);
    }

    /**
     * Two numbers, converted to their promoted type; two booleans; or two references of types
     * that one may be cast to the other. The value is a boolean.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
	Type lt = left.type, rt = right.type;
	if ((lt == Type.tError) || (rt == Type.tError)) {
	    // Already reported, so nothing more is said.
	    return;
	}
	try {
	    if (lt.inMask(tmNumeric) && rt.inMask(tmNumeric)) {
		Type t = promote(lt, rt);
		left = convert(env, ctx, t, left);
		right = convert(env, ctx, t, right);
		return;
	    }
	    // References compare when a cast either way is legal: Object == String passes, while
	    // String == Integer is reported.
	    if ((lt.isType(TC_BOOLEAN) && rt.isType(TC_BOOLEAN))
		|| (lt.inMask(tmReference) && rt.inMask(tmReference)
		    && (env.explicitCast(lt, rt) || env.explicitCast(rt, lt)))) {
		return;
	    }
	} catch (ClassNotFound e) {
	    // A class that cannot be found during the cast test is reported as such, not as a type
	    // mismatch.
	    env.error(where, "class.not.found", e.name, opNames[op]);
	    return;
	}
	// A mix of kinds, such as int == boolean, is incompatible.
	env.error(where, "incompatible.type", opNames[op], lt, rt);
    }
}
