package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * left + right: a sum, or the concatenation of strings when either operand is one.
 */
public class AddExpression extends BinaryArithmeticExpression {
    public AddExpression(int where, Expression left, Expression right) {
	super(ADD, where, left, right);
    }

    /**
     * A String sum appends its operands to a StringBuffer.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	if (type == tString) {
	    codeString(env, ctx, asm);
	} else {
	    super.codeValue(env, ctx, asm);
	}
    }

    void codeAppend(Environment env, Context ctx, Assembler asm) {
	if (type == tString) {
	    left.codeAppend(env, ctx, asm);
	    right.codeAppend(env, ctx, asm);
	} else {
	    super.codeAppend(env, ctx, asm);
	}
    }
}
