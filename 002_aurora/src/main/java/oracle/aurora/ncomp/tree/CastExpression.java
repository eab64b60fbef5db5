/*
 * Checks and folds casts. checkValue resolves the target type from left, checks the operand, and
 * rejects a cast that explicitCast refuses. eval turns a constant operand into a new constant of
 * the target primitive type. evaluate and inlineValue first simplify right and then call eval.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A cast: left is the expression that names the type, right the value.
 */
public class CastExpression extends BinaryExpression {
    public CastExpression(int where, Expression left, Expression right) {
	super(CAST, where, left.type, left, right);
    }

    /**
     * left names the type, to which right's value must be castable.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	type = left.toType(env, ctx);
	vset = right.checkValue(env, ctx, vset, exp);
	try {
	    // When either side is already tError, its error has been reported, so no second cast error
	    // is added.
	    if ((type != Type.tError) && (right.type != Type.tError)
		&& !env.explicitCast(right.type, type)) {
		env.error(where, "invalid.cast", right.type, type);
		type = Type.tError;
	    }
	} catch (ClassNotFound e) {
	    env.error(where, "class.not.found", e.name, opNames[op]);
	}
	return vset;
    }

    /**
     * A constant cast to a primitive type, or a String to String, is a constant.
     */
    Expression eval() {
	if (!right.isConstant() || (right.getValue() == null)) {
	    return this;
	}
	// A boolean or String cast to its own type is the operand itself; numbers go on to be
	// converted.
	if ((right.type == type) && ((type == tString) || type.isType(TC_BOOLEAN))) {
	    return right;
	}
	Number n = number(right.getValue());
	if (n == null) {
	    return this;
	}
	switch (type.getTypeCode()) {
	  case TC_BYTE:
	    // Narrowing follows Java: an int 300 cast to byte gives 44, because byteValue keeps only
	    // the low eight bits.
	    return new ByteExpression(where, n.byteValue());
	  case TC_CHAR:
	    return new CharExpression(where, (char)n.intValue());
	  case TC_SHORT:
	    return new ShortExpression(where, n.shortValue());
	  case TC_INT:
	    return new IntExpression(where, n.intValue());
	  case TC_LONG:
	    return new LongExpression(where, n.longValue());
	  case TC_FLOAT:
	    return new FloatExpression(where, n.floatValue());
	  case TC_DOUBLE:
	    return new DoubleExpression(where, n.doubleValue());
	}
	// Any other target type, such as a class, leaves the cast in place.
	return this;
    }

    public Expression evaluate() {
	right = right.evaluate();
	return eval();
    }

    public Expression inlineValue(Environment env, Context ctx) {
	right = right.inlineValue(env, ctx);
	return eval();
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print("(");
	print(out, left, 0);
	out.print(") ");
	print(out, right, precedence());
    }
}
