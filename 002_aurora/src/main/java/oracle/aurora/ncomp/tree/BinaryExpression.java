package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * An operator with two operands, left and right; it prints between them.
 */
public class BinaryExpression extends UnaryExpression {
    protected Expression left;

    public BinaryExpression(int op, int where, Type type, Expression left, Expression right) {
	super(op, where, type, right);
	this.left = left;
    }

    /**
     * Check both operands, then the operation (see selectType). An assignment operator such
     * as += reads and sets left; right is converted to the type of the operation: for +=
     * on a String none (the operands are concatenated), for a shift int, else the promoted
     * type of both operands. The result is converted back to left's type, which is the type.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	// This relies on the op constants ASGMUL through ASGBITXOR being the contiguous compound
	// assignments; plain ASSIGN sits before them and is checked by AssignExpression.
	if ((op < ASGMUL) || (op > ASGBITXOR)) {
	    vset = left.checkValue(env, ctx, vset, exp);
	    vset = right.checkValue(env, ctx, vset, exp);
	    // selectType is skipped on an operand error, so one error is not reported again.
	    if ((left.type == Type.tError) || (right.type == Type.tError)) {
		type = Type.tError;
	    } else {
		selectType(env, ctx, op);
	    }
	    return vset;
	}
	// left is checked as a target that is both read and set, before right.
	vset = left.checkAssignOp(env, ctx, vset, exp, this);
	vset = right.checkValue(env, ctx, vset, exp);
	// The result keeps left's type: for byte b, b += 1000 stays byte and is narrowed when coded.
	type = left.type;
	Type lt = left.type, rt = right.type;
	if ((lt == Type.tError) || (rt == Type.tError)) {
	    return vset;
	}
	boolean bits = (op == ASGBITAND) || (op == ASGBITOR) || (op == ASGBITXOR);
	// String += takes any right operand except void.
	if ((op == ASGADD) && (lt == tString)) {
	    if (rt == Type.tVoid) {
		invalidArgType(env, rt);
	    }
	} else if (bits && lt.isType(TC_BOOLEAN) && rt.isType(TC_BOOLEAN)) {
	    // boolean &=, |= and ^= need no conversion.
	    return vset;
	} else if ((op >= ASGLSHIFT) && (op <= ASGURSHIFT)) {
	    if (!lt.inMask(tmIntegral) || !rt.inMask(tmIntegral)) {
		invalidArgType(env, lt.inMask(tmIntegral) ? rt : lt);
	    } else {
		// The shift count is always int: x <<= 3L shifts by 3.
		right = castTo(Type.tInt, right);
	    }
	} else if (!lt.inMask(bits ? tmIntegral : tmNumeric)) {
	    invalidArgType(env, lt);
	} else if (!rt.inMask(bits ? tmIntegral : tmNumeric)) {
	    invalidArgType(env, rt);
	} else {
	    // For int i, i += 2.5 converts right to double; codeAssignOp computes in double and
	    // narrows back.
	    right = convert(env, ctx, promote(lt, rt), right);
	}
	return vset;
    }

    /**
     * The type of the operation; the default is that of & | ^: both operands booleans, or
     * both integers, promoted.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
	Type lt = left.type, rt = right.type;
	if (lt.isType(TC_BOOLEAN) && rt.isType(TC_BOOLEAN)) {
	    // & | ^ on two booleans are logical operations.
	    type = Type.tBoolean;
	} else if (!lt.inMask(tmIntegral)) {
	    invalidArgType(env, lt);
	} else if (!rt.inMask(tmIntegral)) {
	    invalidArgType(env, rt);
	} else {
	    type = promote(lt, rt);
	    left = convert(env, ctx, type, left);
	    right = convert(env, ctx, type, right);
	}
    }

    /**
     * Fold an operation on constant operands, in the type of the operation: the promoted type
     * of both operands, or of the left one for a shift.
     */
    Expression eval() {
	Object a = left.isConstant() ? left.getValue() : null;
	Object b = right.isConstant() ? right.getValue() : null;
	// Two boolean constants fold before the numeric path.
	if ((a instanceof Boolean) && (b instanceof Boolean)) {
	    return eval(((Boolean)a).booleanValue(), ((Boolean)b).booleanValue());
	}
	Number x = number(a), y = number(b);
	// An assignment is never folded, even when its operands are constants.
	if ((x == null) || (y == null) || ((op >= ASSIGN) && (op <= ASGBITXOR))) {
	    return this;
	}
	boolean shift = (op == LSHIFT) || (op == RSHIFT) || (op == URSHIFT);
	// A shift takes the type of its left operand alone: 1L << 2 folds as long, 1 << 2L as int.
	switch (promote(left.type, shift ? Type.tInt : right.type).getTypeCode()) {
	  case TC_INT:
	    return eval(x.intValue(), y.intValue());
	  case TC_LONG:
	    return eval(x.longValue(), y.longValue());
	  case TC_FLOAT:
	    return eval(x.floatValue(), y.floatValue());
	  default:
	    return eval(x.doubleValue(), y.doubleValue());
	}
    }

    public Expression evaluate() {
	left = left.evaluate();
	right = right.evaluate();
	return eval();
    }

    public Expression inlineValue(Environment env, Context ctx) {
	// An assignment's left is inlined as a target, so it is not replaced by its value.
	left = ((op >= ASSIGN) && (op <= ASGBITXOR)) ? left.inlineLHS(env, ctx)
	    : left.inlineValue(env, ctx);
	right = right.inlineValue(env, ctx);
	// Folded first, so that simplify sees any constant result.
	return eval().simplify();
    }

    public Expression getLeft() {
	return left;
    }

    public void setLeft(Expression left) {
	this.left = left;
    }

    /*
     * The operation on constant operands; an operator that folds nothing stays as it is.
     */
    Expression eval(int a, int b) {
	return this;
    }

    Expression eval(long a, long b) {
	return this;
    }

    Expression eval(float a, float b) {
	return this;
    }

    Expression eval(double a, double b) {
	return this;
    }

    Expression eval(boolean a, boolean b) {
	return this;
    }

    /**
     * The instruction of the operation, after both operands.
     */
    void codeOperation(Environment env, Context ctx, Assembler asm) {
	// This relies on the long, float and double forms following the int one, as iadd, ladd, fadd
	// and dadd do (96 through 99).
	asm.add(where, operation(op) + type.getTypeCodeOffset());
    }

    /**
     * The int instruction of an arithmetic, shift or bit operator, or of the assignment
     * operator made of it; the other types' come after it.
     */
    static int operation(int op) {
	switch (op) {
	  case ADD: case ASGADD: return opc_iadd;
	  case SUB: case ASGSUB: return opc_isub;
	  case MUL: case ASGMUL: return opc_imul;
	  case DIV: case ASGDIV: return opc_idiv;
	  case REM: case ASGREM: return opc_irem;
	  case LSHIFT: case ASGLSHIFT: return opc_ishl;
	  case RSHIFT: case ASGRSHIFT: return opc_ishr;
	  case URSHIFT: case ASGURSHIFT: return opc_iushr;
	  case BITAND: case ASGBITAND: return opc_iand;
	  case BITOR: case ASGBITOR: return opc_ior;
	  case BITXOR: case ASGBITXOR: return opc_ixor;
	}
	// Reached only for an op with no single instruction.
	throw new CompilerError("no operation for " + opNames[op]);
    }

    /**
     * The parser made this the parent of the whole expression to its left. If that is an
     * operator that binds less tightly (or as tightly, when both group from the right), this
     * takes its right operand and goes under it: (a + b) * c becomes a + (b * c).
     */
    public Expression order() {
	int prec = precedence();
	int lprec = left.precedence();
	// Suppose the parser built (a + b) * c. Since * binds more tightly, b becomes its left
	// operand, and the * goes under +. order() runs again on the new left, so the rotation carries
	// on down.
	if ((lprec < prec || (lprec == prec && isRightAssociative()))
	    && (left instanceof UnaryExpression)) {
	    // Only a UnaryExpression has a right operand to take.
	    UnaryExpression e = (UnaryExpression)left;
	    left = e.right;
	    e.right = order();
	    return e;
	}
	return this;
    }

    public Expression copyInline(Context ctx) {
	BinaryExpression e = (BinaryExpression)super.copyInline(ctx);
	if (left != null) {
	    e.left = left.copyInline(ctx);
	}
	return e;
    }

    public int costInline(int thresh) {
	return super.costInline(thresh) + ((left != null) ? left.costInline(thresh) : 0);
    }

    /**
     * "left op right"; the operand on the side the operator groups from prints at its level,
     * the other one level higher, so a - (b - c) keeps its parentheses.
     */
    protected void print_unwrapped(SourcePrintStream out) {
	int prec = precedence();
	boolean rightAssoc = isRightAssociative();
	// For a right-grouping operator the sides swap, so a = b = c prints without parentheses.
	print(out, left, rightAssoc ? prec + 1 : prec);
	out.print(" " + opNames[op] + " ");
	print(out, right, rightAssoc ? prec : prec + 1);
    }

    public void printStatistics(SourcePrintStream out) {
	if (left != null) {
	    left.printStatistics(out);
	}
	super.printStatistics(out);
    }

    public void traverse(SyntaxWalker sw) {
	// left before right, in source order.
	left = sw.follow(left);
	super.traverse(sw);
    }

    /**
     * new C(0, left, right), the constructor of the binary operators.
     */
    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(left), make(right));
    }

    /*
     * Code generation: the operators with two operands, the assignments, ',', casts and
     * instanceof. A comparison or && or || pushes its value through codeBranch.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	switch (op) {
	  case ASSIGN:
	    codeAssign(env, ctx, asm, true);
	    return;
	  case ASGMUL: case ASGDIV: case ASGREM: case ASGADD: case ASGSUB: case ASGLSHIFT:
	  case ASGRSHIFT: case ASGURSHIFT: case ASGBITAND: case ASGBITOR: case ASGBITXOR:
	    codeAssignOp(env, ctx, asm, true);
	    return;
	  case COMMA:
	    // The comma's left operand is run only for its effect; its value is not pushed.
	    left.code(env, ctx, asm);
	    right.codeValue(env, ctx, asm);
	    return;
	  case CAST:
	    right.codeValue(env, ctx, asm);
	    // A primitive cast converts. A reference cast adds checkcast unless the type is unchanged,
	    // is Object, or the value is null.
	    if (type.isPrimitive()) {
		codeConversion(asm, where, right.type, type);
	    } else if ((type != right.type) && (type != Type.tObject)
		       && !right.type.isType(TC_NULL)) {
		asm.add(where, opc_checkcast, type);
	    }
	    return;
	  case INSTANCEOF:
	    left.codeValue(env, ctx, asm);
	    // The right operand only names the type; it is never evaluated.
	    asm.add(where, opc_instanceof, right.type);
	    return;
	  case OR: case AND: case NE: case EQ: case GE: case GT: case LE: case LT:
	    // Conditions are valued through branches in the superclass.
	    super.codeValue(env, ctx, asm);
	    return;
	}
	left.codeValue(env, ctx, asm);
	right.codeValue(env, ctx, asm);
	codeOperation(env, ctx, asm);
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	switch (op) {
	  case ASSIGN:
	    codeAssign(env, ctx, asm, false);
	    return;
	  case ASGMUL: case ASGDIV: case ASGREM: case ASGADD: case ASGSUB: case ASGLSHIFT:
	  case ASGRSHIFT: case ASGURSHIFT: case ASGBITAND: case ASGBITOR: case ASGBITXOR:
	    codeAssignOp(env, ctx, asm, false);
	    return;
	  case COMMA:
	    left.code(env, ctx, asm);
	    right.code(env, ctx, asm);
	    return;
	}
	super.code(env, ctx, asm);
    }

    /**
     * left = right; the value assigned is left on the stack when needed.
     */
    void codeAssign(Environment env, Context ctx, Assembler asm, boolean valNeeded) {
	// depth is the number of stack words the target needs, such as 2 for an array element.
	int depth = left.codeLValue(env, ctx, asm);
	right.codeValue(env, ctx, asm);
	codeConversion(asm, where, right.type, left.type);
	if (valNeeded) {
	    // The value is copied below those depth words, so it survives the store: for int a[i] = v
	    // this is a dup_x2.
	    codeDup(where, asm, left.type.stackSize(), depth);
	}
	left.codeStore(env, ctx, asm);
    }

    /**
     * left op= right: the variable's value goes to the operation's type (the wider of the
     * two operands', or the promoted left one's for a shift), is combined with right and is
     * converted back. A String += appends right to it.
     */
    void codeAssignOp(Environment env, Context ctx, Assembler asm, boolean valNeeded) {
	Type lt = left.type;
	int depth = left.codeLValue(env, ctx, asm);
	// The target's words are duplicated so that both the load and the store have them: a[i] += 1
	// leaves array, index, array, index.
	codeDup(where, asm, depth, 0);
	left.codeLoad(env, ctx, asm);
	if ((op == ASGADD) && (lt == tString)) {
	    // valueOf(Object) turns a null left into "null". The stack then goes str, str sb, sb str
	    // sb, sb sb str, and the constructor leaves one buffer holding str.
	    asm.add(where, opc_invokestatic, libraryMethod(env, idJavaLangString, "valueOf", tString,
							     new Type[] { Type.tObject }));
	    asm.add(where, opc_new, Type.tClass(idJavaLangStringBuffer));
	    asm.add(where, opc_dup_x1);
	    asm.add(where, opc_swap);
	    asm.add(where, opc_invokespecial, libraryMethod(env, idJavaLangStringBuffer, "<init>",
							      Type.tVoid, new Type[] { tString }));
	    // right is appended, and toString gives the String to store.
	    right.codeAppend(env, ctx, asm);
	    asm.add(where, opc_invokevirtual, libraryMethod(env, idJavaLangStringBuffer,
							      "toString", tString, new Type[0]));
	} else {
	    boolean shift = (op == ASGLSHIFT) || (op == ASGRSHIFT) || (op == ASGURSHIFT);
	    // For byte b = 100, b += 100 computes 200 as int and stores (byte)200 = -56. For int i =
	    // 1, i += 2.5 gives 3.5 as double and stores 3.
	    Type t = shift ? promote(lt, Type.tInt) : promote(lt, right.type);
	    codeConversion(asm, where, lt, t);
	    right.codeValue(env, ctx, asm);
	    // The shift count is converted to int even when left is long.
	    codeConversion(asm, where, right.type, shift ? Type.tInt : t);
	    asm.add(where, operation(op) + t.getTypeCodeOffset());
	    codeConversion(asm, where, t, lt);
	}
	if (valNeeded) {
	    // The new value is copied below the target's words before the store.
	    codeDup(where, asm, lt.stackSize(), depth);
	}
	left.codeStore(env, ctx, asm);
    }

    /**
     * The type in which an operation on values of types a and b is done: boolean for two
     * booleans, else the widest of int, long, float and double that they need.
     */
    static Type promote(Type a, Type b) {
	// Only two booleans give boolean; a boolean mixed with an int gives int, so callers check the
	// kinds first. byte, short and char always promote to int: promote(char, short) is int.
	if (a.isType(TC_BOOLEAN) && b.isType(TC_BOOLEAN)) {
	    return Type.tBoolean;
	}
	if (a.isType(TC_DOUBLE) || b.isType(TC_DOUBLE)) {
	    return Type.tDouble;
	}
	if (a.isType(TC_FLOAT) || b.isType(TC_FLOAT)) {
	    return Type.tFloat;
	}
	return (a.isType(TC_LONG) || b.isType(TC_LONG)) ? Type.tLong : Type.tInt;
    }
}
