package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.Environment;

/**
 * left && right: right is evaluated only when left is true.
 */
public class AndExpression extends BinaryExpression {
    public AndExpression(int where, Expression left, Expression right) {
	super(AND, where, Type.tBoolean, left, right);
    }

    /**
     * The right operand is tested only when the left one is true.
     */
    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
	if (whenTrue) {
	    Label skip = new Label();
	    left.codeBranch(env, ctx, asm, skip, false);
	    right.codeBranch(env, ctx, asm, lbl, true);
	    asm.add(skip);
	} else {
	    left.codeBranch(env, ctx, asm, lbl, false);
	    right.codeBranch(env, ctx, asm, lbl, false);
	}
    }
}
