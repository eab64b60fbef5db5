/*
 * Folds and compiles left == right. Each eval folds two constant operands of one type into a
 * BooleanExpression. codeBranch chooses the comparison from the type code of left. Ints and
 * references jump directly with a two-operand compare. Long, float and double first compare to an
 * int that is 0 when the operands are equal, then share the final ifeq or ifne.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.CompilerError;

/**
 * left == right.
 */
public class EqualExpression extends BinaryEqualityExpression {
    public EqualExpression(int where, Expression left, Expression right) {
	super(EQ, where, left, right);
    }

    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
	left.codeValue(env, ctx, asm);
	switch (left.type.getTypeCode()) {
	  case TC_BOOLEAN:
	  case TC_INT:
	    // When right is a constant equal to 0, right is not pushed; the break leads to the ifeq or
	    // ifne at the end, so x == 0 becomes a load and ifeq.
	    if (right.equals(0)) {
		break;
	    }
	    right.codeValue(env, ctx, asm);
	    asm.add(where, whenTrue ? opc_if_icmpeq : opc_if_icmpne, lbl);
	    return;
	  case TC_LONG:
	    right.codeValue(env, ctx, asm);
	    asm.add(where, opc_lcmp);
	    break;
	  case TC_FLOAT:
	    right.codeValue(env, ctx, asm);
	    // When either operand is NaN, fcmpl gives -1 rather than 0, so NaN is never equal and a
	    // true branch is not taken.
	    asm.add(where, opc_fcmpl);
	    break;
	  case TC_DOUBLE:
	    right.codeValue(env, ctx, asm);
	    asm.add(where, opc_dcmpl);
	    break;
	  case TC_NULL:
	  case TC_ARRAY:
	  case TC_CLASS:
	    if (right.equals(0)) {
		// A right operand that equals(0) is not pushed; left alone is tested with ifnull or
		// ifnonnull.
		asm.add(where, whenTrue ? opc_ifnull : opc_ifnonnull, lbl);
	    } else {
		right.codeValue(env, ctx, asm);
		asm.add(where, whenTrue ? opc_if_acmpeq : opc_if_acmpne, lbl);
	    }
	    return;
	  default:
	    throw new CompilerError("Unexpected Type");
	}
	// Reached for long, float and double, and for int against 0; it tests the int on top of the
	// stack.
	asm.add(where, whenTrue ? opc_ifeq : opc_ifne, lbl);
    }

    Expression eval(int a, int b) {
	return new BooleanExpression(where, a == b);
    }

    Expression eval(long a, long b) {
	return new BooleanExpression(where, a == b);
    }

    Expression eval(float a, float b) {
	return new BooleanExpression(where, a == b);
    }

    Expression eval(double a, double b) {
	return new BooleanExpression(where, a == b);
    }

    Expression eval(boolean a, boolean b) {
	return new BooleanExpression(where, a == b);
    }
}
