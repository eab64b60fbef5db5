package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * right.id: a field of an object or a class (or, before checking, a qualified name).
 */
public class FieldExpression extends UnaryExpression {
    Identifier id;

    public FieldExpression(int where, Expression right, Identifier id) {
	super(FIELD, where, Type.tError, right);
	this.id = id;
    }

    public Identifier getId() {
	return id;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	print(out, right, precedence());
	out.print(".");
	out.print(id);
    }

    public void traverse(SyntaxWalker sw) {
	super.traverse(sw);
	id = sw.follow(id);
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(right), make(id));
    }
}
