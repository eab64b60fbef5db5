package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A name used as an expression: a variable, or a class or package before checking says which.
 */
public class IdentifierExpression extends Expression {
    Identifier id;

    public IdentifierExpression(int where, Identifier id) {
	super(IDENT, where, Type.tError);
	this.id = id;
    }

    public IdentifierExpression(int where, String name) {
	this(where, Identifier.lookup(name));
    }

    public IdentifierExpression(String name) {
	this(0, name);
    }

    public Identifier getId() {
	return id;
    }

    public Identifier getIdentidier() {
	return id;
    }

    public static Expression[] makeArray(Identifier ids[]) {
	Expression e[] = new Expression[ids.length];
	for (int i = 0 ; i < ids.length ; i++) {
	    e[i] = new IdentifierExpression(0, ids[i]);
	}
	return e;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print(id);
    }

    public void traverse(SyntaxWalker sw) {
	id = sw.follow(id);
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(id));
    }
}
