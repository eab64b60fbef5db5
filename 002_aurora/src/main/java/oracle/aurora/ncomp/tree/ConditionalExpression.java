package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;

/**
 * cond ? left : right.
 */
public class ConditionalExpression extends BinaryExpression {
    Expression cond;

    public ConditionalExpression(int where, Expression cond, Expression left, Expression right) {
	super(COND, where, Type.tError, left, right);
	this.cond = cond;
    }

    /**
     * left is checked where cond is true, right where it is false. The type is theirs when
     * they have one, the promoted type of two numbers, or of two references the one that the
     * other converts to, else the nearest superclass of both; both are converted to it.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	// Checked as a condition, so left sees what cond assigns when true and right sees what it
	// assigns when false.
	ConditionVars cvars = cond.checkCondition(env, ctx, vset, exp);
	cond = convert(env, ctx, Type.tBoolean, cond);
	// The two sets are intersected: after ?:, only the variables assigned on both sides count.
	vset = left.checkValue(env, ctx, cvars.vsTrue, exp)
	    & right.checkValue(env, ctx, cvars.vsFalse, exp);
	Type lt = left.type, rt = right.type;
	// An error in either operand was already reported, so the result is tError with no further
	// error.
	if ((lt == Type.tError) || (rt == Type.tError)) {
	    type = Type.tError;
	    return vset;
	}
	try {
	    if (lt == rt) {
		type = lt;
	    } else if (lt.inMask(tmNumeric) && rt.inMask(tmNumeric)) {
		type = promote(lt, rt);
	    } else if (lt.inMask(tmReference) && env.implicitCast(rt, lt)) {
		type = lt;
	    } else if (rt.inMask(tmReference) && env.implicitCast(lt, rt)) {
		type = rt;
	    } else if ((type = commonSuperClass(env, lt, rt)) != null) {
		// two classes: the nearest superclass of both
	    } else {
		env.error(where, "incompatible.type", opNames[op], lt, rt);
		type = Type.tError;
		return vset;
	    }
	} catch (ClassNotFound e) {
	    env.error(where, "class.not.found", e.name, opNames[op]);
	    type = Type.tError;
	    return vset;
	}
	left = convert(env, ctx, type, left);
	right = convert(env, ctx, type, right);
	return vset;
    }

    /**
     * The nearest superclass of the classes a and b, or null.
     */
    static Type commonSuperClass(Environment env, Type a, Type b) throws ClassNotFound {
	if (!a.isType(TC_CLASS) || !b.isType(TC_CLASS)) {
	    return null;
	}
	// The walk climbs a's superclasses, starting with a itself. Interfaces are never tried, so two
	// classes that share only an interface give null.
	for (ClassDefinition c = env.getClassDefinition(a.getClassName()) ; c != null ; ) {
	    if (env.implicitCast(b, c.getType())) {
		return c.getType();
	    }
	    // The walk ends after a class that has no superclass.
	    c = (c.getSuperClass() == null) ? null : c.getSuperClass().getClassDefinition(env);
	}
	return null;
    }

    /**
     * A constant condition chooses its operand.
     */
    Expression eval() {
	if (cond.isConstant() && (cond.getValue() instanceof Boolean)) {
	    // Only a Boolean constant makes the choice; the other operand is dropped.
	    return ((Boolean)cond.getValue()).booleanValue() ? left : right;
	}
	return this;
    }

    public Expression evaluate() {
	cond = cond.evaluate();
	// cond is a field of this class, so it is evaluated here before the operands.
	return super.evaluate();
    }

    public Expression inlineValue(Environment env, Context ctx) {
	cond = cond.inlineValue(env, ctx);
	return super.inlineValue(env, ctx);
    }

    public Expression copyInline(Context ctx) {
	ConditionalExpression e = (ConditionalExpression)super.copyInline(ctx);
	// cond is a field of this class, so it is copied here as well.
	e.cond = cond.copyInline(ctx);
	return e;
    }

    public int costInline(int thresh) {
	return super.costInline(thresh) + cond.costInline(thresh);
    }

    public Expression getCond() {
	return cond;
    }

    /**
     * The parser builds cond ? left : right on the expression before the ?; an assignment
     * there takes the whole conditional as its right operand.
     */
    public Expression order() {
	// When cond is a unary node that binds looser than ?:, that node moves out: its operand
	// becomes cond, and the rebuilt conditional becomes its operand. The recursion repeats this
	// for nested nodes.
	if ((cond.precedence() < precedence()) && (cond instanceof UnaryExpression)) {
	    UnaryExpression e = (UnaryExpression)cond;
	    cond = e.right;
	    e.right = order();
	    return e;
	}
	return this;
    }

    /**
     * The condition binds tighter than ?:, the middle operand stands alone, and the last one may
     * be another ?:.
     */
    protected void print_unwrapped(SourcePrintStream out) {
	print(out, cond, precedence() + 1);
	out.print(" ? ");
	print(out, left, 0);
	out.print(" : ");
	print(out, right, precedence());
    }

    public void traverse(SyntaxWalker sw) {
	cond = sw.follow(cond);
	super.traverse(sw);
    }

    public Expression constructor() {
	return makeConstructorCall(new Expression[] { IntExpression.zero, make(cond), make(left),
						      make(right) });
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	Label l1 = new Label();
	Label l2 = new Label();
	// A false cond jumps to the right operand; the left operand falls through.
	cond.codeBranch(env, ctx, asm, l1, false);
	left.codeValue(env, ctx, asm);
	// Each side is converted to the result type on its own path, so both reach l2 leaving the same
	// type on the stack.
	codeConversion(asm, where, left.type, type);
	// The jump skips the right operand.
	asm.add(where, opc_goto, l2);
	asm.add(l1);
	right.codeValue(env, ctx, asm);
	codeConversion(asm, where, right.type, type);
	asm.add(l2);
    }
}
