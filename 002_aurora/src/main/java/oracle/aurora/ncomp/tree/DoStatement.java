package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.Environment;

/**
 * do body while (cond);
 */
public class DoStatement extends Statement {
    Statement body;
    Expression cond;

    public DoStatement(int where, Statement body, Expression cond) {
	super(DO, where);
	this.body = body;
	this.cond = cond;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	out.print("do ");
	IfStatement.printBody(out, body);
	Expression.print(out, cond, " while (", ");");
    }

    public void traverse(SyntaxWalker sw) {
	body = sw.follow(body);
	cond = sw.follow(cond);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(body), make(cond)));
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext newctx = new CodeContext(ctx, this);
	Label top = new Label();
	asm.add(top);
	if (body != null) {
	    body.code(env, newctx, asm);
	}
	asm.add(newctx.contLabel);
	cond.codeBranch(env, newctx, asm, top, true);
	asm.add(newctx.breakLabel);
    }
}
