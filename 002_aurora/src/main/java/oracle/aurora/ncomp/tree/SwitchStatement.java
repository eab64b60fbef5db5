package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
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

    /**
     * The value is an int; each case label a constant of it, folded, said once, and one
     * default at most. The statements after a label are reached from the switch and from the
     * statements before; the switch ends after the last one, by a break, or without a default.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	// newctx is what breaks out of the switch target. Its vsBreak is ANDed into the result.
	CheckContext newctx = new CheckContext(ctx, this);
	vset = expr.checkValue(env, newctx, vset, exp);
	expr = convert(env, newctx, Type.tInt, expr);
	Hashtable cases = new Hashtable();
	boolean hasDefault = false;
	// Before the first label nothing is reached, so statements there are reported as unreachable.
	long vs = Context.DEAD_END;
	for (int i = 0 ; i < args.length ; i++) {
	    if (!(args[i] instanceof CaseStatement)) {
		vs = args[i].check(env, newctx, vs, exp);
		continue;
	    }
	    CaseStatement c = (CaseStatement)args[i];
	    // A label is reached both from the switch and by falling through. Only variables assigned
	    // on both paths count.
	    vs &= vset;
	    if (c.expr == null) {
		if (hasDefault) {
		    env.error(c.getWhere(), "duplicate.default");
		}
		hasDefault = true;
		continue;
	    }
	    // Label values are checked from the state before the body, and the result is dropped.
	    c.expr.checkValue(env, newctx, vset, exp);
	    // Folding must give an integer constant. Anything else is not a legal label.
	    c.expr = convert(env, newctx, Type.tInt, c.expr).inlineValue(env, newctx);
	    if (!(c.expr instanceof IntegerExpression)) {
		// An error type was already reported, so no second message is given.
		if (c.expr.type != Type.tError) {
		    env.error(c.getWhere(), "const.expr.required");
		}
	    } else if (cases.put(c.expr.getValue(), c) != null) {
		env.error(c.getWhere(), "duplicate.label", c.expr.getValue());
	    }
	}
	// Without a default, every case may be skipped, so only what was assigned before the switch is
	// sure.
	if (!hasDefault) {
	    vs &= vset;
	}
	return ctx.removeAdditionalVars(vs & newctx.vsBreak);
    }

    public Statement inline(Environment env, Context ctx) {
	Context newctx = new Context(ctx, this);
	expr = expr.inlineValue(env, newctx);
	for (int i = 0 ; i < args.length ; i++) {
	    args[i] = args[i].inline(env, newctx);
	}
	return this;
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
		    // A char label's value is a Character, not a Number, so it is read separately.
		    sw.add((v instanceof Character) ? ((Character)v).charValue()
			   : ((Number)v).intValue(), labels[i]);
		}
	    }
	}
	asm.add(where, opc_tableswitch, sw);
	for (int i = 0 ; i < args.length ; i++) {
	    // A case emits only its label, and other statements emit their code. Fall-through
	    // therefore follows source order.
	    if (labels[i] != null) {
		asm.add(labels[i]);
	    } else if (args[i] != null) {
		args[i].code(env, newctx, asm);
	    }
	}
	if (!hasDefault) {
	    // With no default case, the default jump lands after the last statement.
	    asm.add(sw.getDefaultLabel());
	}
	asm.add(newctx.breakLabel);
    }
}
