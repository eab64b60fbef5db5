package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * left, right: left is evaluated for its effect, right gives the value.
 */
public class CommaExpression extends BinaryExpression {
    public CommaExpression(int where, Expression left, Expression right) {
	super(COMMA, where, Type.tError, left, right);
    }

    /**
     * left is checked for its effect; right gives the value and the type.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	// left goes through check, not checkValue, because its value is dropped; its assignments still
	// count for right.
	vset = left.check(env, ctx, vset, exp);
	vset = right.checkValue(env, ctx, vset, exp);
	// Example: (i++, 2.0) has type double.
	type = right.type;
	return vset;
    }

    public Expression inlineValue(Environment env, Context ctx) {
	left = left.inline(env, ctx);
	right = right.inlineValue(env, ctx);
	return this;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	print(out, left, precedence());
	out.print(", ");
	print(out, right, precedence() + 1);
    }
}
