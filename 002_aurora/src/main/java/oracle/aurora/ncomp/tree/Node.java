package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * A node of a method body: an expression or a statement, with its operator and its position in
 * the source.
 */
public class Node extends Syntax implements Constants {
    protected int op;
    protected int where;

    protected Node(int op, int where) {
	this.op = op;
	this.where = where;
    }

    /**
     * Convert an expression to type t where the language allows it without a cast (a wider
     * number, a constant that fits, a reference to a supertype), reporting otherwise. A number
     * that changes type becomes a CastExpression of type t, folded when it is a constant; a
     * reference stays as it is.
     */
    public Expression convert(Environment env, Context ctx, Type t, Expression e) {
	Type from = e.getType();
	// Identical types, or either one already in error: e is returned as it is, with no report.
	if ((from == t) || (t == Type.tError) || (from == Type.tError)) {
	    return e;
	}
	try {
	    // For example, an int constant 5 given to a byte becomes a byte constant through castTo; a
	    // reference is returned unchanged.
	    if (e.fitsType(env, t)) {
		return (from.isPrimitive() && t.isPrimitive()) ? castTo(t, e) : e;
	    }
	    // If a cast would allow the conversion, as from long to int, the report asks for one;
	    // otherwise the types are incompatible.
	    if (env.explicitCast(from, t)) {
		env.error(e.getWhere(), "explicit.cast.needed", opNames[op], from, t);
	    } else {
		env.error(e.getWhere(), "incompatible.type", opNames[op], from, t);
	    }
	} catch (ClassNotFound ex) {
	    env.error(e.getWhere(), "class.not.found", ex.name, opNames[op]);
	}
	// After an error, e is returned unconverted.
	return e;
    }

    /**
     * e as a value of type t: a checked CastExpression, or the constant it folds to.
     */
    static Expression castTo(Type t, Expression e) {
	if (e.getType() == t) {
	    return e;
	}
	CastExpression c = new CastExpression(e.getWhere(), new TypeExpression(e.getWhere(), t), e);
	// eval folds the cast of a constant into a constant of type t.
	return c.eval();
    }

    /**
     * The operator code, one of the Constants codes.
     */
    public int getOp() {
	return op;
    }

    public int getWhere() {
	return where;
    }

}
