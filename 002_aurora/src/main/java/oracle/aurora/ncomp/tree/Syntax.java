package oracle.aurora.ncomp.tree;

import java.io.ByteArrayOutputStream;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * The root of everything the compiler builds and prints: trees, names, types, members and
 * classes. A Syntax prints itself as source text, is walked by a SyntaxWalker, is cloned, and
 * is reified: constructor() gives a Java expression that rebuilds it, and the static make
 * methods give expressions for values.
 */
public class Syntax implements Cloneable {

    /**
     * Print as source text. A node that has no text of its own prints its class in braces.
     */
    public void print(SourcePrintStream out) {
	out.print("{" + getClass().getName() + "}");
    }

    /**
     * The text that print gives.
     */
    public static String toString(Syntax s) {
	if (s == null) {
	    return "null";
	}
	// print writes to a stream, so the text is collected in memory and read back.
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	SourcePrintStream out = new SourcePrintStream(buf);
	s.print(out);
	// Flushing puts any text the stream still holds into the buffer before it is read.
	out.flush();
	// The bytes are decoded with the platform's default charset.
	return buf.toString();
    }

    public String toString() {
	return toString(this);
    }

    /**
     * How many columns the printed text takes.
     */
    public int getPrintLength() {
	return computePrintLength();
    }

    protected int computePrintLength() {
	// This is the length of the full printed text, so newlines count as well.
	return toString().length();
    }

    public Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    // Syntax implements Cloneable, so this cannot happen for any subclass. If it does, it
	    // becomes a compiler error.
	    throw new CompilerError(e);
	}
    }

    public static Syntax clone(Syntax s) {
	return (s == null) ? null : (Syntax)s.clone();
    }

    /**
     * Hand the children to the walker, storing back what it returns. A node without children
     * has nothing to hand on.
     */
    public void traverse(SyntaxWalker sw) {
    }

    /**
     * Walk the instance the walker chooses (DefaultWalker takes a clone) and return it.
     */
    public Syntax traverseInstance(SyntaxWalker sw) {
	// The walker may choose another instance. That instance's children are the ones walked and
	// returned.
	Syntax s = sw.instanceToTraverse(this);
	s.traverse(sw);
	return s;
    }

    public boolean isSplicer() {
	return false;
    }

    /**
     * Does this stand for an expression to be built, not for itself?
     */
    public boolean isMetaObject() {
	return false;
    }

    /**
     * An expression that rebuilds this node. A node without fields is rebuilt by its no-argument
     * constructor; nodes with fields override this.
     */
    public Expression constructor() {
	return makeConstructorCall(new Expression[0]);
    }

    /**
     * The expression "new C(args)", C being the class of this node.
     */
    public Expression makeConstructorCall(Expression args[]) {
	return new NewInstanceExpression(0,
	    new IdentifierExpression(0, Identifier.lookup(getClass().getName())), args);
    }

    public Expression makeConstructorCall(Expression a) {
	return makeConstructorCall(new Expression[] { a });
    }

    public Expression makeConstructorCall(Expression a, Expression b) {
	return makeConstructorCall(new Expression[] { a, b });
    }

    public Expression makeConstructorCall(Expression a, Expression b, Expression c) {
	return makeConstructorCall(new Expression[] { a, b, c });
    }

    /*
     * Expressions for values: literals, and the constructor() of a node.
     */
    public static Expression make(Syntax s) {
	// A null child is rebuilt as the literal null.
	return (s == null) ? new NullExpression(0) : s.constructor();
    }

    public static Expression make(String s) {
	return (s == null) ? new NullExpression(0) : new StringExpression(0, s);
    }

    public static Expression make(int i) {
	return new IntExpression(0, i);
    }

    public static Expression make(long l) {
	return new LongExpression(0, l);
    }

    public static Expression make(float f) {
	return new FloatExpression(0, f);
    }

    public static Expression make(double d) {
	return new DoubleExpression(0, d);
    }

    public static Expression make(char c) {
	return new CharExpression(0, c);
    }

    public static Expression make(boolean b) {
	return new BooleanExpression(0, b);
    }

    /**
     * Any other object as a value: an object expression holding it.
     */
    public static Expression make(Object o) {
	// The object is carried as a value, not rebuilt from source.
	return (o == null) ? new NullExpression(0) : new ObjectExpression(0, o);
    }

    public static Expression make(Expression a[]) {
	return makeArray("oracle.aurora.ncomp.tree.Expression", a);
    }

    public static Expression make(Statement a[]) {
	return makeArray("oracle.aurora.ncomp.tree.Statement", a);
    }

    public static Expression make(ClassDeclaration a[]) {
	return makeArray("oracle.aurora.ncomp.java.ClassDeclaration", a);
    }

    /**
     * The expression "new C[] { make(a[0]), ... }"; for a null array "(C[]) null", which keeps
     * overloaded constructors apart.
     */
    static Expression makeArray(String className, Syntax a[]) {
	Type elemType = Type.tClass(Identifier.lookup(className));
	// The cast gives null an array type, so a call among overloads that take different arrays is
	// not ambiguous.
	if (a == null) {
	    return new CastExpression(0, new TypeExpression(0, Type.tArray(elemType)),
				      new NullExpression(0));
	}
	Expression elems[] = new Expression[a.length];
	for (int i = 0 ; i < a.length ; i++) {
	    elems[i] = make(a[i]);
	}
	// The single dimension is left empty, so the length comes from the initializer. Three elements
	// give an array of three.
	return new NewArrayExpression(0, new TypeExpression(0, elemType), new Expression[1],
				      new ArrayExpression(0, elems));
    }
}
