package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * break; or break label;: leaves the loop, the switch or the labelled statement.
 */
public class BreakStatement extends Statement {
    Identifier lbl;

    public BreakStatement(int where, Identifier lbl) {
	super(BREAK, where);
	this.lbl = lbl;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	out.print("break");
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
	CodeContext target = CodeContext.getTarget(ctx, lbl, false);
	CodeContext.codeExits(asm, where, ctx, target);
	asm.add(where, opc_goto, target.breakLabel);
    }
}
