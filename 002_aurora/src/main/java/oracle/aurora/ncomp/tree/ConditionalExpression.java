package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * cond ? left : right.
 */
public class ConditionalExpression extends BinaryExpression {
    Expression cond;

    public ConditionalExpression(int where, Expression cond, Expression left, Expression right) {
	super(COND, where, Type.tError, left, right);
	this.cond = cond;
    }

    public Expression getCond() {
	return cond;
    }

    /**
     * The parser builds cond ? left : right on the expression before the ?; an assignment
     * there takes the whole conditional as its right operand.
     */
    public Expression order() {
	if ((cond.precedence() < precedence()) && (cond instanceof UnaryExpression)) {
	    UnaryExpression e = (UnaryExpression)cond;
	    cond = e.right;
	    e.right = order();
	    return e;
	}
	return this;
    }

    /**
     * The condition binds tighter than ?:, the middle operand stands alone, and the last one may
     * be another ?:.
     */
    protected void print_unwrapped(SourcePrintStream out) {
	print(out, cond, precedence() + 1);
	out.print(" ? ");
	print(out, left, 0);
	out.print(" : ");
	print(out, right, precedence());
    }

    public void traverse(SyntaxWalker sw) {
	cond = sw.follow(cond);
	super.traverse(sw);
    }

    public Expression constructor() {
	return makeConstructorCall(new Expression[] { IntExpression.zero, make(cond), make(left),
						      make(right) });
    }
}
