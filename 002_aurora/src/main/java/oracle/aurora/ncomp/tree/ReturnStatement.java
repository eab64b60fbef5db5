package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * return; or return expr;
 */
public class ReturnStatement extends Statement {
    Expression expr;

    public ReturnStatement(int where, Expression expr) {
	super(RETURN, where);
	this.expr = expr;
    }

    public Expression getExpr() {
	return expr;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, (expr == null) ? "return" : "return ", ";");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr)));
    }

    /**
     * Out of finally blocks and synchronized statements, the value waits in a local variable
     * while they are left.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	Type t = ctx.getField().getType().getReturnType();
	if (expr != null) {
	    expr.codeValue(env, ctx, asm);
	    Expression.codeConversion(asm, where, expr.type, t);
	}
	CodeContext exit = CodeContext.getExitScope(ctx);
	if (exit != null) {
	    Integer var = Integer.valueOf(exit.returnVar);
	    if (expr != null) {
		asm.add(where, opc_istore + t.getTypeCodeOffset(), var);
	    }
	    CodeContext.codeExits(asm, where, ctx, null);
	    if (expr != null) {
		asm.add(where, opc_iload + t.getTypeCodeOffset(), var);
	    }
	}
	asm.add(where, (expr == null) ? opc_return : opc_ireturn + t.getTypeCodeOffset());
    }
}
