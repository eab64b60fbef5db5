package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.java.FieldDefinition;

/**
 * An expression, with its type (set by checking; tError until then for most nodes).
 * It prints with the parentheses that its operator's precedence needs where it stands.
 */
public class Expression extends Node {
    protected Type type;

    public Expression(int op, int where, Type type) {
	super(op, where);
	this.type = type;
    }

    public Type getType() {
	return type;
    }

    public void setType(Type type) {
	this.type = type;
    }

    /**
     * The value of a constant, boxed; null for anything else.
     */
    public Object getValue() {
	return null;
    }

    public boolean isConstant() {
	return false;
    }

    /**
     * Is this a constant equal to i?
     */
    public boolean equals(int i) {
	return false;
    }

    /**
     * Is this a constant equal to its type's default value?
     */
    public boolean equalsDefault() {
	return false;
    }

    /*
     * Checking. checkValue checks the expression as a value: it sets the type, and for names,
     * fields, calls and new the member they resolve to; it returns the variables assigned
     * after it (see Context). An operand that must change type is replaced by a
     * CastExpression to the new type (see convert).
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	env.error(where, "invalid.term");
	type = Type.tError;
	return vset;
    }

    /**
     * Check the expression as the variable an assignment sets.
     */
    public long checkLHS(Environment env, Context ctx, long vset, Hashtable exp) {
	env.error(where, "invalid.lhs.assignment");
	type = Type.tError;
	return vset;
    }

    /**
     * Check the expression as the variable that an operator both reads and sets (+=, ++).
     */
    public long checkAssignOp(Environment env, Context ctx, long vset, Hashtable exp,
			      Expression outside) {
	return checkLHS(env, ctx, vset, exp);
    }

    public ConditionVars checkCondition(Environment env, Context ctx, long vset, Hashtable exp) {
	ConditionVars cvars = new ConditionVars();
	checkCondition(env, ctx, vset, exp, cvars);
	return cvars;
    }

    /**
     * Check a condition: the variables assigned when it is true and when it is false.
     */
    public void checkCondition(Environment env, Context ctx, long vset, Hashtable exp,
			       ConditionVars cvars) {
	// A plain value assigns the same variables whether it is true or false.
	cvars.vsTrue = cvars.vsFalse = checkValue(env, ctx, vset, exp);
    }

    /**
     * Check an expression evaluated for its effect.
     */
    public long check(Environment env, Context ctx, long vset, Hashtable exp) {
	return checkValue(env, ctx, vset, exp);
    }

    /**
     * Check the initial value of a variable of type t (an array initializer needs t).
     */
    public long checkInitializer(Environment env, Context ctx, long vset, Type t, Hashtable exp) {
	return checkValue(env, ctx, vset, exp);
    }

    /**
     * May the checked value be a value of type t without a cast?
     */
    public boolean fitsType(Environment env, Type t) {
	try {
	    // A class that cannot be found counts as not fitting.
	    return env.implicitCast(type, t);
	} catch (ClassNotFound e) {
	    return false;
	}
    }

    /**
     * The type that this expression names, for an expression that stands for a type.
     */
    public Type toType(Environment env, Context ctx) {
	env.error(where, "invalid.type.expr");
	return Type.tError;
    }

    /**
     * The class type that this name names where it names no variable (the receiver of a
     * static member); null otherwise.
     */
    Type toClassType(Environment env, Context ctx) {
	return null;
    }

    /**
     * The dotted name a.b.c that this chain of names spells, or null.
     */
    Identifier chainName() {
	return null;
    }

    /*
     * Types of the operands
     */
    static final Type tString = Type.tClass(idJavaLangString);

    /**
     * These masks have one bit per type code, for Type.inMask.
     */
    static final int tmNumeric = (1 << TC_BYTE) | (1 << TC_CHAR) | (1 << TC_SHORT)
	| (1 << TC_INT) | (1 << TC_LONG) | (1 << TC_FLOAT) | (1 << TC_DOUBLE);
    static final int tmIntegral = (1 << TC_BYTE) | (1 << TC_CHAR) | (1 << TC_SHORT)
	| (1 << TC_INT) | (1 << TC_LONG);
    static final int tmReference = (1 << TC_NULL) | (1 << TC_ARRAY) | (1 << TC_CLASS);

    /**
     * The type of an operation on numbers of the types a and b: double, float, long, or int.
     */
    static Type promote(Type a, Type b) {
	// The order matters: double beats float, float beats long, and byte, char, short and int give
	// int. For example, int and long give long, and long and float give float.
	if (a.isType(TC_DOUBLE) || b.isType(TC_DOUBLE)) {
	    return Type.tDouble;
	}
	if (a.isType(TC_FLOAT) || b.isType(TC_FLOAT)) {
	    return Type.tFloat;
	}
	if (a.isType(TC_LONG) || b.isType(TC_LONG)) {
	    return Type.tLong;
	}
	return Type.tInt;
    }

    /**
     * The class whose member's body is checked.
     */
    static ClassDefinition thisClass(Context ctx) {
	// The context must belong to a member; a Context with no field would fail here.
	return ctx.getField().getClassDefinition();
    }

    /**
     * The definition of class c, whose constructors are looked for: a class defined by source
     * gets its declarations checked first, which gives it its default constructor.
     */
    static ClassDefinition constructorsOf(Environment env, ClassDeclaration c)
	throws ClassNotFound {
	ClassDefinition d = c.getClassDefinition(env);
	if (d instanceof SourceClass) {
	    ((SourceClass)d).checkSignature(env);
	}
	return d;
    }

    /**
     * Report an operand of a type that the operator does not take; the type becomes tError.
     */
    void invalidArgType(Environment env, Type t) {
	// An operand that is already tError is not reported again, so each error is reported once.
	if (t != Type.tError) {
	    env.error(where, "invalid.arg.type", t, opNames[op]);
	}
	type = Type.tError;
    }

    /**
     * The number a constant's value stands for (a char its code).
     */
    static Number number(Object v) {
	if (v instanceof Character) {
	    // 'A' gives 65.
	    return Integer.valueOf(((Character)v).charValue());
	}
	return (v instanceof Number) ? (Number)v : null;
    }

    /*
     * Folding
     */
    Expression eval() {
	return this;
    }

    Expression simplify() {
	return this;
    }

    /**
     * The expression with its constant operations folded, operands first: 1 + 2 * 3 gives 7.
     */
    public Expression evaluate() {
	return eval();
    }

    /*
     * Inlining. inlineValue gives the expression that computes the same value, with constant
     * operations folded and simplified; inline the one that has the same effect.
     */
    public Expression inline(Environment env, Context ctx) {
	return inlineValue(env, ctx);
    }

    public Expression inlineValue(Environment env, Context ctx) {
	// Constants are folded first, then the result is simplified.
	return eval().simplify();
    }

    public Expression inlineLHS(Environment env, Context ctx) {
	return this;
    }

    public Expression copyInline(Context ctx) {
	return (Expression)clone();
    }

    public int costInline(int thresh) {
	return 1;
    }

    /*
     * Code generation
     */
    /**
     * Push the value. A boolean is pushed as 0 or 1 through codeBranch; any other node codes
     * its own value.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	// Only a boolean has a default here; any other node must code its own value.
	if (!type.isType(TC_BOOLEAN)) {
	    throw new CompilerError("no code for " + opNames[op]);
	}
	Label l1 = new Label();
	Label l2 = new Label();
	codeBranch(env, ctx, asm, l1, true);
	// Falling through means false, so 0 is pushed; the true branch lands on l1 and pushes 1.
	asm.add(where, opc_ldc, Integer.valueOf(0));
	asm.add(where, opc_goto, l2);
	asm.add(l1);
	asm.add(where, opc_ldc, Integer.valueOf(1));
	asm.add(l2);
    }

    /**
     * Branch to lbl when the boolean value is whenTrue, else go on.
     */
    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
	codeValue(env, ctx, asm);
	// A boolean node must override codeValue or codeBranch, because the two defaults call each
	// other.
	asm.add(where, whenTrue ? opc_ifne : opc_ifeq, lbl);
    }

    /*
     * Precedence
     */

    /**
     * How tightly the operator binds: 1 for ',', 2 for assignments, up to 15 for postfix
     * operators and 16 for primaries.
     */
    public int precedence() {
	switch (op) {
	  case COMMA:
	    return 1;
	  case ASSIGN: case ASGMUL: case ASGDIV: case ASGREM: case ASGADD: case ASGSUB:
	  case ASGLSHIFT: case ASGRSHIFT: case ASGURSHIFT: case ASGBITAND: case ASGBITOR:
	  case ASGBITXOR:
	    return 2;
	  case COND:
	    return 3;
	  case OR:
	    return 4;
	  case AND:
	    return 5;
	  case BITOR:
	    return 6;
	  case BITXOR:
	    return 7;
	  case BITAND:
	    return 8;
	  case NE: case EQ:
	    return 9;
	  case GE: case GT: case LE: case LT: case INSTANCEOF:
	    return 10;
	  case LSHIFT: case RSHIFT: case URSHIFT:
	    return 11;
	  case ADD: case SUB:
	    return 12;
	  case DIV: case REM: case MUL:
	    return 13;
	  case CAST: case POS: case NEG: case NOT: case BITNOT: case PREINC: case PREDEC:
	    return 14;
	  case POSTINC: case POSTDEC: case NEWARRAY:
	    return 15;
	}
	// Names, literals, calls and every other operator not listed get 16.
	return 16;
    }

    /**
     * Is the operator grouped from the right, as a = b = c is a = (b = c)?
     */
    boolean isRightAssociative() {
	int prec = precedence();
	// Assignments and ?: group from the right.
	return (prec == 2) || (prec == 3);
    }

    /**
     * Put the operators of a freshly parsed expression in their order of precedence. The
     * parser makes each operator the parent of the expression to its left; an operator that
     * binds tighter than that one takes its place below it (see BinaryExpression).
     */
    public Expression order() {
	return this;
    }

    /*
     * Printing
     */

    /**
     * Print, in parentheses if this operator binds less tightly than the place it stands in
     * (the stream's precedence level) asks.
     */
    public void print(SourcePrintStream out) {
	int outer = out.getPrecedenceLevel();
	int prec = precedence();
	// An equal precedence gets no parentheses here; callers choose the operand's level with
	// print(out, e, level).
	boolean paren = prec < outer;
	if (paren) {
	    out.print("(");
	}
	// Operands print at this operator's level unless the caller sets another.
	out.setPrecedenceLevel(prec);
	print_unwrapped(out);
	// The outer level is restored so that the next operand prints at it.
	out.setPrecedenceLevel(outer);
	if (paren) {
	    out.print(")");
	}
    }

    /**
     * Print without the parentheses that print may add.
     */
    protected void print_unwrapped(SourcePrintStream out) {
	out.print(opNames[op]);
    }

    /**
     * Print an operand or argument at the stream's precedence level.
     */
    public void print(SourcePrintStream out, Expression e) {
	if (e == null) {
	    // A null operand prints as {null}.
	    out.print("{null}");
	} else {
	    e.print(out);
	}
    }

    /**
     * Print an operand at the given precedence level.
     */
    void print(SourcePrintStream out, Expression e, int level) {
	int save = out.getPrecedenceLevel();
	out.setPrecedenceLevel(level);
	print(out, e);
	out.setPrecedenceLevel(save);
    }

    /**
     * Print pre, e at the outermost level, and post; e.g. "while (", cond, ")".
     */
    public static void print(SourcePrintStream out, Expression e, String pre, String post) {
	out.print(pre);
	int save = out.getPrecedenceLevel();
	// At level 0, e never gets parentheses inside pre and post.
	out.setPrecedenceLevel(0);
	if (e != null) {
	    e.print(out);
	}
	out.setPrecedenceLevel(save);
	out.print(post);
    }

    public static int printLength(Expression e) {
	return (e == null) ? 0 : e.getPrintLength();
    }

    /**
     * The length of an optional receiver with its '.'; 0 when there is none.
     */
    public static int printLengthOptional(Expression e) {
	// For a.b, the receiver a takes 1 column plus 1 for the '.'.
	return (e == null) ? 0 : (e.getPrintLength() + 1);
    }

    /**
     * The columns that the argument list "(a, b)" takes.
     */
    static int argumentsLength(Expression args[]) {
	// 2 for the parentheses, plus 2 for each ", ": (a, bc) takes 2 + 1 + 2 + 2 = 7.
	int len = 2;
	for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
	    len += ((i > 0) ? 2 : 0) + printLength(args[i]);
	}
	return len;
    }

    public void printStatistics(SourcePrintStream out) {
    }

    /*
     * Code generation
     */

    /**
     * The code of the expression for its effect alone: the value is dropped.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	codeValue(env, ctx, asm);
	// A void value pops nothing; a long or double pops two words.
	if (type.stackSize() > 0) {
	    asm.add(where, (type.stackSize() == 2) ? opc_pop2 : opc_pop);
	}
    }

    /**
     * For a variable, field or array element that is assigned: push what the store needs
     * besides the value (an object, an array and index), and return how many words that is.
     */
    int codeLValue(Environment env, Context ctx, Assembler asm) {
	// These three defaults throw, so every node that can be assigned must override them.
	throw new CompilerError("not a variable: " + opNames[op]);
    }

    /**
     * Load the variable whose lvalue codeLValue pushed, consuming it.
     */
    void codeLoad(Environment env, Context ctx, Assembler asm) {
	throw new CompilerError("not a variable: " + opNames[op]);
    }

    /**
     * Store the value on the stack into the variable whose lvalue is under it.
     */
    void codeStore(Environment env, Context ctx, Assembler asm) {
	throw new CompilerError("not a variable: " + opNames[op]);
    }

    /**
     * Duplicate the items words on top of the stack below the depth words under them.
     */
    static void codeDup(int where, Assembler asm, int items, int depth) {
	if (items > 0) {
	    // The opcode is dup or dup2 plus depth, so depth is 0 to 2. For example, items 1 and depth
	    // 2 gives dup_x2.
	    asm.add(where, ((items == 1) ? opc_dup : opc_dup2) + depth);
	}
    }

    /**
     * Convert the number on the stack from type f to type t; a reference needs nothing.
     */
    static void codeConversion(Assembler asm, int where, Type f, Type t) {
	// The same type, a reference, or a boolean needs no instruction.
	if ((f == t) || !f.isPrimitive() || !t.isPrimitive()
	    || f.isType(TC_BOOLEAN) || t.isType(TC_BOOLEAN)) {
	    return;
	}
	int fc = f.getTypeCode();
	int tc = t.getTypeCode();
	switch (fc) {
	  case TC_LONG:
	    if (tc == TC_FLOAT || tc == TC_DOUBLE) {
		asm.add(where, (tc == TC_FLOAT) ? opc_l2f : opc_l2d);
		return;
	    }
	    // A long going to int or narrower becomes int first, then is narrowed below.
	    asm.add(where, opc_l2i);
	    fc = TC_INT;
	    break;
	  case TC_FLOAT:
	  case TC_DOUBLE:
	    boolean fl = (fc == TC_FLOAT);
	    if (tc == TC_LONG) {
		asm.add(where, fl ? opc_f2l : opc_d2l);
		return;
	    }
	    if (tc == TC_FLOAT || tc == TC_DOUBLE) {
		asm.add(where, fl ? opc_f2d : opc_d2f);
		return;
	    }
	    asm.add(where, fl ? opc_f2i : opc_d2i);
	    fc = TC_INT;
	    break;
	  default:
	    if (tc == TC_LONG || tc == TC_FLOAT || tc == TC_DOUBLE) {
		// i2l, i2f and i2d follow one another, so TC_LONG, TC_FLOAT and TC_DOUBLE must be
		// consecutive in that order.
		asm.add(where, opc_i2l + (tc - TC_LONG));
		return;
	    }
	}
	// An int going to byte, char or short is narrowed. byte to short needs nothing, but char to
	// short needs i2s.
	if ((tc == TC_BYTE) && (fc != TC_BYTE)) {
	    asm.add(where, opc_i2b);
	} else if ((tc == TC_CHAR) && (fc != TC_CHAR)) {
	    asm.add(where, opc_i2c);
	} else if ((tc == TC_SHORT) && (fc != TC_SHORT) && (fc != TC_BYTE)) {
	    asm.add(where, opc_i2s);
	}
    }

    static final Identifier idJavaLangStringBuffer = Identifier.lookup("java.lang.StringBuffer");

    /**
     * The method of a class of the library, by its name and type.
     */
    static FieldDefinition libraryMethod(Environment env, Identifier cls, String name,
					 Type ret, Type args[]) {
	try {
	    FieldDefinition f = env.getClassDefinition(cls)
		.findMethod(env, Identifier.lookup(name), Type.tMethod(ret, args));
	    if (f != null) {
		return f;
	    }
	} catch (ClassNotFound e) {
	}
	// A missing class or method is a CompilerError.
	throw new CompilerError("no method " + cls + "." + name);
    }

    /**
     * Append the value to the StringBuffer on the stack, which stays there.
     */
    void codeAppend(Environment env, Context ctx, Assembler asm) {
	codeValue(env, ctx, asm);
	Type t = type;
	// byte and short append as int, and a reference other than String appends as Object. char and
	// boolean keep their own append.
	if (t.inMask((1 << TC_BYTE) | (1 << TC_SHORT))) {
	    t = Type.tInt;
	} else if (!t.isPrimitive() && (t != tString)) {
	    t = Type.tObject;
	}
	Type sb = Type.tClass(idJavaLangStringBuffer);
	asm.add(where, opc_invokevirtual,
		libraryMethod(env, idJavaLangStringBuffer, "append", sb, new Type[] { t }));
    }

    /**
     * Make a StringBuffer, let codeAppend append the parts, and push its string.
     */
    void codeString(Environment env, Context ctx, Assembler asm) {
	asm.add(where, opc_new, Type.tClass(idJavaLangStringBuffer));
	// dup keeps one reference to the buffer after invokespecial consumes the other.
	asm.add(where, opc_dup);
	asm.add(where, opc_invokespecial,
		libraryMethod(env, idJavaLangStringBuffer, "<init>", Type.tVoid, new Type[0]));
	codeAppend(env, ctx, asm);
	asm.add(where, opc_invokevirtual,
		libraryMethod(env, idJavaLangStringBuffer, "toString", tString, new Type[0]));
    }

    /**
     * The number of the local variable that the expression is, or -1.
     */
    int getLocalNumber() {
	// -1 means the expression is not a local variable.
	return -1;
    }
}
