package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * throw expr;
 */
public class ThrowStatement extends Statement {
    Expression expr;

    public ThrowStatement(int where, Expression expr) {
	super(THROW, where);
	this.expr = expr;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, (expr == null) ? "throw" : "throw ", ";");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr)));
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	expr.codeValue(env, ctx, asm);
	asm.add(where, opc_athrow);
    }
}
