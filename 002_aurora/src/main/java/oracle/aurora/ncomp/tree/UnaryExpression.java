package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * An operator with one operand, right; it prints before it.
 */
public class UnaryExpression extends Expression {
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
     * The parser applies a field access, an index, a call or a postfix ++ or -- to the whole
     * expression before it; when that binds less tightly, this goes down to its right
     * operand: a = b.c becomes a = (b.c).
     */
    public Expression order() {
	if ((right instanceof UnaryExpression) && (right.precedence() < precedence())) {
	    UnaryExpression e = (UnaryExpression)right;
	    right = e.right;
	    e.right = order();
	    return e;
	}
	return this;
    }

    /**
     * Choose the type of the operation from the operand's, converting it.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
	throw new CompilerError("selectType not written yet");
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

    Expression eval() {
	throw new CompilerError("eval not written yet");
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
}
