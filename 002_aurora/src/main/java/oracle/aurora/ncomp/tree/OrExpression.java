package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.Environment;

/**
 * left || right: right is evaluated only when left is false.
 */
public class OrExpression extends BinaryExpression {
    public OrExpression(int where, Expression left, Expression right) {
	super(OR, where, Type.tBoolean, left, right);
    }

    /**
     * The right operand is tested only when the left one is false.
     */
    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
	if (whenTrue) {
	    left.codeBranch(env, ctx, asm, lbl, true);
	    right.codeBranch(env, ctx, asm, lbl, true);
	} else {
	    Label skip = new Label();
	    left.codeBranch(env, ctx, asm, skip, true);
	    right.codeBranch(env, ctx, asm, lbl, false);
	    asm.add(skip);
	}
    }
}
