package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * continue; or continue label;: goes on with the next turn of the loop.
 */
public class ContinueStatement extends Statement {
    Identifier lbl;

    public ContinueStatement(int where, Identifier lbl) {
	super(CONTINUE, where);
	this.lbl = lbl;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	out.print("continue");
	if (lbl != null) {
	    out.print(" ");
	    out.print(lbl);
	}
	out.print(";");
    }

    public void traverse(SyntaxWalker sw) {
	lbl = sw.follow(lbl);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(lbl)));
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext target = CodeContext.getTarget(ctx, lbl, true);
	CodeContext.codeExits(asm, where, ctx, target);
	asm.add(where, opc_goto, target.contLabel);
    }
}
