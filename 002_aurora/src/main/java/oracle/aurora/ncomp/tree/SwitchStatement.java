package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.asm.SwitchData;

/**
 * switch (expr) { body }: the body's statements are CaseStatements, each followed by the
 * statements it leads to.
 */
public class SwitchStatement extends NaryStatement {
    Expression expr;

    public SwitchStatement(int where, Expression expr, Statement args[]) {
	super(where, SWITCH, args);
	this.expr = expr;
    }

    protected void print_intro(SourcePrintStream out) {
	Expression.print(out, expr, "switch (", ") ");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
	super.traverse(sw);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr), make(args)));
    }

    /**
     * A tableswitch or lookupswitch to the labels of the cases; without a default case, the
     * default goes past the end.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	CodeContext newctx = new CodeContext(ctx, this);
	expr.codeValue(env, newctx, asm);
	SwitchData sw = new SwitchData();
	Label labels[] = new Label[args.length];
	boolean hasDefault = false;
	for (int i = 0 ; i < args.length ; i++) {
	    if (args[i] instanceof CaseStatement) {
		Expression e = ((CaseStatement)args[i]).expr;
		if (e == null) {
		    labels[i] = sw.getDefaultLabel();
		    hasDefault = true;
		} else {
		    Object v = e.getValue();
		    labels[i] = new Label();
		    sw.add((v instanceof Character) ? ((Character)v).charValue()
			   : ((Number)v).intValue(), labels[i]);
		}
	    }
	}
	asm.add(where, opc_tableswitch, sw);
	for (int i = 0 ; i < args.length ; i++) {
	    if (labels[i] != null) {
		asm.add(labels[i]);
	    } else if (args[i] != null) {
		args[i].code(env, newctx, asm);
	    }
	}
	if (!hasDefault) {
	    asm.add(sw.getDefaultLabel());
	}
	asm.add(newctx.breakLabel);
    }
}
