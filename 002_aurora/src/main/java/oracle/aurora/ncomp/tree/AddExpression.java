package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

import oracle.aurora.ncomp.java.Type;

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
	// type is set by selectType; String concatenation is not coded as a sum.
	if (type == tString) {
	    codeString(env, ctx, asm);
	} else {
	    super.codeValue(env, ctx, asm);
	}
    }

    void codeAppend(Environment env, Context ctx, Assembler asm) {
	if (type == tString) {
	    // Each operand appends itself, so ("a" + b) + c fills one buffer with three appends rather
	    // than nesting buffers.
	    left.codeAppend(env, ctx, asm);
	    right.codeAppend(env, ctx, asm);
	} else {
	    super.codeAppend(env, ctx, asm);
	}
    }

    /**
     * When either operand is a String, the other is added to it as a string (the operands
     * keep their types) and the type is String; else the operands are numbers.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
	if ((left.type == tString) || (right.type == tString)) {
	    type = tString;
	    // A void operand is reported, but the type stays String.
	    if (left.type == Type.tVoid || right.type == Type.tVoid) {
		invalidArgType(env, Type.tVoid);
	    }
	    return;
	}
	super.selectType(env, ctx, outerOp);
    }

    /**
     * Constant strings are concatenated too.
     */
    Expression eval() {
	if (left.isConstant() && right.isConstant()
	    && ((left.type == tString) || (right.type == tString))) {
	    // "a" + 1 folds to "a1"; the leading "" makes it a concatenation whichever side is the
	    // String.
	    return new StringExpression(where, "" + left.getValue() + right.getValue());
	}
	return super.eval();
    }

    Expression eval(int a, int b) {
	// Overflow wraps as in Java: Integer.MAX_VALUE + 1 folds to Integer.MIN_VALUE.
	return new IntExpression(where, a + b);
    }

    Expression eval(long a, long b) {
	return new LongExpression(where, a + b);
    }

    Expression eval(float a, float b) {
	return new FloatExpression(where, a + b);
    }

    Expression eval(double a, double b) {
	return new DoubleExpression(where, a + b);
    }

    /**
     * 0 + x and x + 0 are x, for numbers.
     */
    Expression simplify() {
	// Strings are excluded because "a" + 0 is "a0", not "a".
	if (type == tString) {
	    return this;
	}
	return left.equals(0) ? right : right.equals(0) ? left : this;
    }
}
