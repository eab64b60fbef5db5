package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;

/**
 * An operator with one operand, right; it prints before it.
 */
public class UnaryExpression extends Expression {
    /**
     * The only operand. It is replaced in place by order, evaluate, inlineValue, selectType and
     * the walker, so it may not be the node the constructor was given.
     */
    protected Expression right;

    public UnaryExpression(int op, int where, Type type, Expression right) {
	super(op, where, type);
	this.right = right;
    }

    public Expression getRight() {
	return right;
    }

    public void setRight(Expression right) {
	this.right = right;
    }

    /**
     * Check the operand, then the operation (see selectType). ++ and -- read and set a
     * variable that holds a number.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	// ++ and -- are assignments. Their type is the variable's own type, not a promoted one, so
	// byte b; b++ stays byte.
	if ((op == PREINC) || (op == PREDEC) || (op == POSTINC) || (op == POSTDEC)) {
	    vset = right.checkAssignOp(env, ctx, vset, exp, this);
	    type = right.type;
	    if (!type.inMask(tmNumeric)) {
		invalidArgType(env, type);
	    }
	    return vset;
	}
	vset = right.checkValue(env, ctx, vset, exp);
	// An operand that already failed gives this node the error type, with no second message.
	if (right.type == Type.tError) {
	    type = Type.tError;
	} else {
	    selectType(env, ctx, op);
	}
	return vset;
    }

    /**
     * The parser applies a field access, an index, a call or a postfix ++ or -- to the whole
     * expression before it; when that binds less tightly, this goes down to its right
     * operand: a = b.c becomes a = (b.c).
     */
    public Expression order() {
	// The recursion goes on with this node under e, so it keeps sinking while it still binds more
	// loosely than its new right operand.
	if ((right instanceof UnaryExpression) && (right.precedence() < precedence())) {
	    UnaryExpression e = (UnaryExpression)right;
	    right = e.right;
	    e.right = order();
	    return e;
	}
	return this;
    }

    /**
     * Choose the type of the operation from the operand's, converting it. The default is that
     * of + and -: the operand is a number, promoted to int at least.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
	if (!right.type.inMask(tmNumeric)) {
	    invalidArgType(env, right.type);
	    return;
	}
	// byte, short and char operands widen to int, so -b for a byte b is an int; long, float and
	// double keep their own type.
	type = promote(right.type, Type.tInt);
	right = convert(env, ctx, type, right);
    }

    /*
     * The operation on a constant operand; an operator that folds nothing stays as it is.
     */
    Expression eval(int a) {
	return this;
    }

    Expression eval(long a) {
	return this;
    }

    Expression eval(float a) {
	return this;
    }

    Expression eval(double a) {
	return this;
    }

    Expression eval(boolean a) {
	return this;
    }

    /**
     * Fold an operation on a constant operand, in the operand's promoted type.
     */
    Expression eval() {
	// A non-constant operand gives null here, and number(null) leaves the tree unchanged.
	Object v = right.isConstant() ? right.getValue() : null;
	if (v instanceof Boolean) {
	    return eval(((Boolean)v).booleanValue());
	}
	Number n = number(v);
	// ++ and -- store into a variable, so they are never folded, even on a constant.
	if ((n == null) || (op == PREINC) || (op == PREDEC) || (op == POSTINC) || (op == POSTDEC)) {
	    return this;
	}
	// Folding uses the promoted type, so a byte or char constant folds as an int.
	switch (promote(right.type, Type.tInt).getTypeCode()) {
	  case TC_INT:
	    return eval(n.intValue());
	  case TC_LONG:
	    return eval(n.longValue());
	  case TC_FLOAT:
	    return eval(n.floatValue());
	  default:
	    return eval(n.doubleValue());
	}
    }

    public Expression evaluate() {
	right = right.evaluate();
	return eval();
    }

    public Expression inlineValue(Environment env, Context ctx) {
	boolean lhs = (op == PREINC) || (op == PREDEC) || (op == POSTINC) || (op == POSTDEC);
	// The operand of ++ or -- is inlined as a variable to store into, not as a value.
	right = lhs ? right.inlineLHS(env, ctx) : right.inlineValue(env, ctx);
	return eval().simplify();
    }

    public Expression copyInline(Context ctx) {
	UnaryExpression e = (UnaryExpression)clone();
	if (right != null) {
	    e.right = right.copyInline(ctx);
	}
	return e;
    }

    public int costInline(int thresh) {
	return 1 + ((right != null) ? right.costInline(thresh) : 0);
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print(opNames[op]);
	print(out, right);
    }

    public void printStatistics(SourcePrintStream out) {
	if (right != null) {
	    right.printStatistics(out);
	}
    }

    public void traverse(SyntaxWalker sw) {
	right = sw.follow(right);
    }

    /**
     * new C(0, right), the constructor of the unary operators.
     */
    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(right));
    }

    /*
     * Code generation: the unary operators, ++ and --, and parentheses.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	switch (op) {
	  case PREINC: case PREDEC: case POSTINC: case POSTDEC:
	    codeIncDec(env, ctx, asm, true);
	    return;
	  case EXPR:
	    right.codeValue(env, ctx, asm);
	    return;
	  case POS: case NEG: case BITNOT:
	    right.codeValue(env, ctx, asm);
	    // The operand is widened to the result type before the operation, e.g. a byte widened to
	    // int.
	    codeConversion(asm, where, right.type, type);
	    if (op == NEG) {
		asm.add(where, opc_ineg + type.getTypeCodeOffset());
	    } else if (op == BITNOT) {
		// ~x is coded as x ^ -1. A long needs a two-word constant, loaded with ldc2_w.
		asm.add(where, type.isType(TC_LONG) ? opc_ldc2_w : opc_ldc,
			type.isType(TC_LONG) ? (Object)Long.valueOf(-1) : Integer.valueOf(-1));
		asm.add(where, opc_ixor + type.getTypeCodeOffset());
	    }
	    return;
	}
	// Every other operator is handled by Expression.
	super.codeValue(env, ctx, asm);
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	switch (op) {
	  case PREINC: case PREDEC: case POSTINC: case POSTDEC:
	    codeIncDec(env, ctx, asm, false);
	    return;
	  case EXPR:
	    right.code(env, ctx, asm);
	    return;
	}
	super.code(env, ctx, asm);
    }

    /*
     * A variable in parentheses is assigned as the variable.
     */
    int codeLValue(Environment env, Context ctx, Assembler asm) {
	return (op == EXPR) ? right.codeLValue(env, ctx, asm) : super.codeLValue(env, ctx, asm);
    }

    void codeLoad(Environment env, Context ctx, Assembler asm) {
	if (op == EXPR) {
	    right.codeLoad(env, ctx, asm);
	} else {
	    super.codeLoad(env, ctx, asm);
	}
    }

    void codeStore(Environment env, Context ctx, Assembler asm) {
	if (op == EXPR) {
	    right.codeStore(env, ctx, asm);
	} else {
	    super.codeStore(env, ctx, asm);
	}
    }

    int getLocalNumber() {
	// -1 means the operand is not a local variable, so codeIncDec takes its general path.
	return (op == EXPR) ? right.getLocalNumber() : -1;
    }

    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
	if (op == EXPR) {
	    right.codeBranch(env, ctx, asm, lbl, whenTrue);
	} else {
	    super.codeBranch(env, ctx, asm, lbl, whenTrue);
	}
    }

    /**
     * ++ and --, before or after the variable: an int local variable is incremented in place;
     * else the variable is loaded, 1 is added or subtracted in int (or its own type, when
     * that is wider) and the result is stored back. The value pushed, when needed, is the one
     * before for a postfix operator, the one after for a prefix one.
     */
    void codeIncDec(Environment env, Context ctx, Assembler asm, boolean valNeeded) {
	boolean inc = (op == PREINC) || (op == POSTINC);
	boolean prefix = (op == PREINC) || (op == PREDEC);
	Type t = right.type;
	int local = right.getLocalNumber();
	// iinc only for int locals. A byte, short or char local must be narrowed after the add, which
	// iinc would not do.
	if ((local >= 0) && t.isType(TC_INT)) {
	    // For a postfix operator the old value is pushed before the increment.
	    if (valNeeded && !prefix) {
		right.codeValue(env, ctx, asm);
	    }
	    asm.add(where, opc_iinc, new int[] { local, inc ? 1 : -1 });
	    if (valNeeded && prefix) {
		right.codeValue(env, ctx, asm);
	    }
	    return;
	}
	// depth is the number of stack words that address the variable, e.g. an array and its index.
	// They are duplicated so that the load uses the copy and the store still finds them.
	int depth = right.codeLValue(env, ctx, asm);
	codeDup(where, asm, depth, 0);
	right.codeLoad(env, ctx, asm);
	if (valNeeded && !prefix) {
	    // The old value is copied beneath the address words, so it stays on the stack after the
	    // store.
	    codeDup(where, asm, t.stackSize(), depth);
	}
	// Narrow types are computed in int and narrowed back by codeConversion: a byte holding 127,
	// incremented, stores -128.
	Type ot = t.inMask((1 << TC_LONG) | (1 << TC_FLOAT) | (1 << TC_DOUBLE)) ? t : Type.tInt;
	Object one = ot.isType(TC_LONG) ? (Object)Long.valueOf(1) : ot.isType(TC_FLOAT)
	    ? (Object)Float.valueOf(1) : ot.isType(TC_DOUBLE) ? (Object)Double.valueOf(1)
	    : (Object)Integer.valueOf(1);
	// long and double constants take two stack words, hence ldc2_w.
	asm.add(where, ot.stackSize() == 2 ? opc_ldc2_w : opc_ldc, one);
	asm.add(where, (inc ? opc_iadd : opc_isub) + ot.getTypeCodeOffset());
	codeConversion(asm, where, ot, t);
	if (valNeeded && prefix) {
	    codeDup(where, asm, t.stackSize(), depth);
	}
	right.codeStore(env, ctx, asm);
    }
}
