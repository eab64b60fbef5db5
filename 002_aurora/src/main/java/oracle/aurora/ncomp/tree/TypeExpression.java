package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A class type expression. (A Type that is used as an Expression, so
 * that you can call static methods on it.)
 */
public
class TypeExpression extends Expression {

    /**
     * Constructor.
     */
    public TypeExpression(int where, Type type) {
	// Opcode 147 is passed through unchanged; the other expression and statement classes pass
	// their own numbers here.
	super(147, where, type);
    }

    /**
     * A class type that checking put for the name of a class names it again when the
     * expression is checked once more.
     */
    Type toClassType(Environment env, Context ctx) {
	return type.isType(TC_CLASS) ? type : null;
    }

    /**
     * Return as a type. (For direct use only.)
     */
    public Type toType(Environment env, Context ctx) {
	return type;
    }

    /**
     * Check value.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	env.error(this, ctx, where, "invalid.term");
	// A misused type term becomes tError once the error is reported, so later checks of the same
	// node see an error type.
	type = Type.tError;
	return vset;
    }

    /**
     * Print
     */
    public void print(SourcePrintStream s) {
	s.print(type.toString());
    }

    /**
     * Generate a constructor for this Syntax instance.
     */
    public Expression constructor(){
	// The rebuilt node always gets position zero, whatever position the original had.
	return makeConstructorCall(IntExpression.zero,
				   type.constructor());
    }


}
