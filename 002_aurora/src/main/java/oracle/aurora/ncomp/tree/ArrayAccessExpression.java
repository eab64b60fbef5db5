package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * right[index]: an element of an array. In a declaration, and as an array type, the index is
 * null: "int a[]", "String[]".
 */
public class ArrayAccessExpression extends UnaryExpression {
    Expression index;

    public ArrayAccessExpression(int where, Expression right, Expression index) {
	super(ARRAYACCESS, where, Type.tError, right);
	this.index = index;
    }

    public Expression getIndex() {
	return index;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	print(out, right, precedence());
	out.print("[");
	if (index != null) {
	    print(out, index, 0);
	}
	out.print("]");
    }

    public void traverse(SyntaxWalker sw) {
	super.traverse(sw);
	index = sw.follow(index);
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(right), make(index));
    }
}
