/*
 * Compiles and folds the greater-than comparison. codeBranch jumps to lbl when the result equals
 * whenTrue, picking the opcode from the left operand's type. The eval overloads fold two constants
 * into a boolean literal.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.CompilerError;

/**
 * left > right.
 */
public class GreaterExpression extends BinaryCompareExpression {
    public GreaterExpression(int where, Expression left, Expression right) {
	super(GT, where, left, right);
    }

    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
	left.codeValue(env, ctx, asm);
	switch (left.type.getTypeCode()) {
	  case TC_INT:
	    // Against a literal 0 the right side is never pushed; the break leads to ifgt or ifle,
	    // which test the lone left value against zero.
	    if (!right.equals(0)) {
		right.codeValue(env, ctx, asm);
		asm.add(where, whenTrue ? opc_if_icmpgt : opc_if_icmple, lbl);
		return;
	    }
	    break;
	  case TC_LONG:
	    right.codeValue(env, ctx, asm);
	    asm.add(where, opc_lcmp);
	    break;
	  case TC_FLOAT:
	    right.codeValue(env, ctx, asm);
	    // fcmpl pushes -1 when either side is NaN, so x > NaN is false: ifgt does not jump and
	    // ifle does.
	    asm.add(where, opc_fcmpl);
	    break;
	  case TC_DOUBLE:
	    right.codeValue(env, ctx, asm);
	    asm.add(where, opc_dcmpl);
	    break;
	  default:
	    throw new CompilerError("Unexpected Type");
	}
	// Long, float and double arrive here as a -1, 0 or 1 comparison result, and an int compared
	// with zero as the int itself.
	asm.add(where, whenTrue ? opc_ifgt : opc_ifle, lbl);
    }

    Expression eval(int a, int b) {
	return new BooleanExpression(where, a > b);
    }

    Expression eval(long a, long b) {
	return new BooleanExpression(where, a > b);
    }

    Expression eval(float a, float b) {
	return new BooleanExpression(where, a > b);
    }

    Expression eval(double a, double b) {
	return new BooleanExpression(where, a > b);
    }
}
