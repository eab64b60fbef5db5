package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.Environment;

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

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	Label l1 = new Label();
	Label l2 = new Label();
	cond.codeBranch(env, ctx, asm, l1, false);
	left.codeValue(env, ctx, asm);
	codeConversion(asm, where, left.type, type);
	asm.add(where, opc_goto, l2);
	asm.add(l1);
	right.codeValue(env, ctx, asm);
	codeConversion(asm, where, right.type, type);
	asm.add(l2);
    }
}
