package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * A literal: a value known without evaluating anything.
 */
public class ConstantExpression extends Expression {
    /**
     * Every literal node is built with its type already set, so checkValue has nothing to add.
     */
    public ConstantExpression(int op, int where, Type type) {
	super(op, where, type);
    }

    /**
     * A literal is checked already: its type is known.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	return vset;
    }

    public boolean isConstant() {
	return true;
    }

    /**
     * new C(0, value), or new C(0) for a constant without a value (null).
     */
    public Expression constructor() {
	Object v = getValue();
	if (v == null) {
	    return makeConstructorCall(IntExpression.zero);
	}
	Expression value;
	// Boolean, Character, Long, Float and Double are tested before Number, because Number would
	// take Long, Float and Double too and narrow them to int.
	if (v instanceof Boolean) {
	    value = make(((Boolean)v).booleanValue());
	} else if (v instanceof Character) {
	    value = make(((Character)v).charValue());
	} else if (v instanceof Long) {
	    value = make(((Long)v).longValue());
	} else if (v instanceof Float) {
	    value = make(((Float)v).floatValue());
	} else if (v instanceof Double) {
	    value = make(((Double)v).doubleValue());
	} else if (v instanceof Number) {
	    // Byte, Short and Integer values end up as int.
	    value = make(((Number)v).intValue());
	} else {
	    // A String constant, or any other value, is rebuilt from its text.
	    value = make(v.toString());
	}
	return makeConstructorCall(IntExpression.zero, value);
    }
}
