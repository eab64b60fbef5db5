package oracle.aurora.ncomp.tree;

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
	throw new CompilerError("codeOperation not written yet");
    }

    /**
     * The parser made this the parent of the whole expression to its left. If that is an
     * operator that binds less tightly (or as tightly, when both group from the right), this
     * takes its right operand and goes under it: (a + b) * c becomes a + (b * c).
     */
    public Expression order() {
	int prec = precedence();
	int lprec = left.precedence();
	if ((lprec < prec || (lprec == prec && isRightAssociative()))
	    && (left instanceof UnaryExpression)) {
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
	left = sw.follow(left);
	super.traverse(sw);
    }

    /**
     * new C(0, left, right), the constructor of the binary operators.
     */
    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(left), make(right));
    }
}
