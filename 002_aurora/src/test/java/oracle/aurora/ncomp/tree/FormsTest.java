package oracle.aurora.ncomp.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import javax.tools.ToolProvider;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;
import oracle.aurora.ncomp.tree.walkers.StreamlineStatementFlow;
import oracle.aurora.ncomp.tree.walkers.SubstituteIdentifierLookupString;
import oracle.aurora.ncomp.tree.walkers.SubstituteNewInstanceExpressionWithMethodExpression;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A method body with every statement and expression form: printed, compiled, rebuilt, walked
 * and rewritten.
 */
class FormsTest implements Constants {
    static Identifier n(String s) { return Identifier.lookup(s); }
    static Expression id(String s) { return TreeTest.id(s); }
    static Expression i(int v) { return new IntExpression(v); }
    static Statement ex(Expression e) { return new ExpressionStatement(0, e); }
    static Expression[] a(Expression... e) { return e; }
    static Statement[] s(Statement... e) { return e; }
    static Statement block(Statement... e) { return new CompoundStatement(0, e); }
    static Expression t(String sig) { return new TypeExpression(0, Type.tType(sig)); }
    static Expression asg(Expression l, Expression r) { return new AssignExpression(0, l, r); }
    static Expression call(String m, Expression... e) {
	return new MethodExpression(0, null, n(m), e);
    }

    static Statement body() {
	Expression x = id("x"), y = id("y"), z = id("z"), p = id("p"), b = id("b"), o = id("o");
	return block(
	    new DeclarationStatement(0, 0, t("I"), a(asg(x, i(1)))),
	    new DeclarationStatement(0, ACC_FINAL, id("Object"),
				     a(asg(id("q"), new NullExpression(0)))),
	    new DeclarationStatement(0, 0, t("I"), a(asg(new ArrayAccessExpression(0, id("c"), null),
		new ArrayExpression(0, a(i(1), i(2)))), asg(y, i(2)), z)),
	    ex(asg(z, new SubtractExpression(0, new AddExpression(0, x, id("a")),
		new RemainderExpression(0, new DivideExpression(0, new MultiplyExpression(0,
		    new ArrayAccessExpression(0, b, i(0)), i(2)), i(3)), i(4))))),
	    ex(new AssignAddExpression(0, z, i(1))), ex(new AssignSubtractExpression(0, z, i(1))),
	    ex(new AssignMultiplyExpression(0, z, i(2))), ex(new AssignDivideExpression(0, z, i(2))),
	    ex(new AssignRemainderExpression(0, z, i(3))),
	    ex(new AssignShiftLeftExpression(0, z, i(1))),
	    ex(new AssignShiftRightExpression(0, z, i(1))),
	    ex(new AssignUnsignedShiftRightExpression(0, z, i(1))),
	    ex(new AssignBitAndExpression(0, z, i(7))), ex(new AssignBitOrExpression(0, z, i(8))),
	    ex(new AssignBitXorExpression(0, z, i(9))),
	    ex(asg(z, new UnsignedShiftRightExpression(0, new ShiftRightExpression(0,
		new ShiftLeftExpression(0, x, i(1)), i(2)), i(3)))),
	    new DeclarationStatement(0, 0, t("Z"), a(asg(p, new OrExpression(0,
		new AndExpression(0, new LessExpression(0, x, y), new LessOrEqualExpression(0, x, y)),
		new AndExpression(0, new GreaterExpression(0, x, y),
				  new GreaterOrEqualExpression(0, x, y)))))),
	    ex(asg(p, new BitOrExpression(0, new BitAndExpression(0, new NotExpression(0, p),
		new EqualExpression(0, x, y)),
		new BitXorExpression(0, new NotEqualExpression(0, x, y), p)))),
	    ex(asg(z, new AddExpression(0, new AddExpression(0, new NegativeExpression(0, x),
		new PositiveExpression(0, y)), new BitNotExpression(0, id("a"))))),
	    ex(asg(z, new NegativeExpression(0, new NegativeExpression(0, x)))),
	    ex(asg(z, new AddExpression(0, new PreIncExpression(0, x), new PreDecExpression(0, y)))),
	    ex(new PostIncExpression(0, x)), ex(new PostDecExpression(0, y)),
	    ex(asg(z, new ConditionalExpression(0, p, x, y))),
	    ex(asg(z, new MultiplyExpression(0, new ExprExpression(0, new AddExpression(0, x, y)),
					     i(2)))),
	    ex(asg(p, new InstanceOfExpression(0, o, id("String")))),
	    ex(asg(o, new CastExpression(0, id("Object"), new ThisExpression(0)))),
	    ex(asg(z, new AddExpression(0,
		new MethodExpression(0, new SuperExpression(0), n("hashCode"), a()),
		new AddExpression(0, new FieldExpression(0, b, n("length")),
				  new ArrayAccessExpression(0, b, x))))),
	    ex(asg(new FieldExpression(0, new ThisExpression(0), n("f")), z)),
	    new DeclarationStatement(0, 0, id("String"), a(asg(id("s"), new AddExpression(0,
		new AddExpression(0, new AddExpression(0, new AddExpression(0, new AddExpression(0,
		new AddExpression(0, new StringExpression(0, "s"), new CharExpression(0, 'c')),
		new LongExpression(0, 1L)), new FloatExpression(0, 1.5f)),
		new DoubleExpression(0, 2.5)), new BooleanExpression(0, true)),
		new NullExpression(0))))),
	    ex(asg(b, new NewArrayExpression(0, t("I"), new Expression[1],
					     new ArrayExpression(0, a(i(1), i(2)))))),
	    ex(asg(o, new NewArrayExpression(0, id("Object"), a(i(2), null)))),
	    ex(asg(o, new NewInstanceExpression(0, id("StringBuilder"),
						a(new StringExpression(0, "x"))))),
	    new ForStatement(0, ex(new CommaExpression(0, asg(x, i(0)), asg(y, i(1)))),
		new LessExpression(0, x, y),
		new CommaExpression(0, new PostIncExpression(0, x), new PostDecExpression(0, y)),
		ex(new PostIncExpression(0, z))),
	    new IfStatement(0, p, ex(asg(z, i(1))),
		new IfStatement(0, new GreaterExpression(0, x, i(0)), block(ex(asg(z, i(2)))),
				ex(asg(z, i(3))))),
	    new WhileStatement(0, new LessExpression(0, x, i(10)), ex(new PostIncExpression(0, x))),
	    new DoStatement(0, block(ex(new PostDecExpression(0, x))),
			    new GreaterExpression(0, x, i(0))),
	    new ForStatement(0, new DeclarationStatement(0, 0, t("I"), a(asg(id("i"), i(0)))),
		new LessExpression(0, id("i"), i(3)), new PostIncExpression(0, id("i")),
		block(new IfStatement(0, new EqualExpression(0, id("i"), i(1)),
				      new ContinueStatement(0, null), null),
		      new IfStatement(0, new EqualExpression(0, id("i"), i(2)),
				      new BreakStatement(0, null), null))),
	    new ForStatement(0, null, null, null,
		block(new IfStatement(0, p, new ContinueStatement(0, n("outer")), null),
		      new BreakStatement(0, n("outer")))).addLabels(new Identifier[] { n("outer") }),
	    new SwitchStatement(0, x, s(new CaseStatement(0, i(1)), ex(asg(z, i(1))),
		new BreakStatement(0, null), new CaseStatement(0, null), ex(asg(z, i(0))))),
	    new FinallyStatement(0, new TryStatement(0, block(new ThrowStatement(0,
		new NewInstanceExpression(0, id("Exception"), a(new StringExpression(0, "e"))))),
		s(new CatchStatement(0, id("RuntimeException"), n("e"), block(ex(asg(z, i(1))))),
		  new CatchStatement(0, id("Exception"), n("e"), block(ex(asg(z, i(2))))))),
		block(ex(asg(z, i(3))))),
	    new TryStatement(0, block(ex(call("m", i(1), b, o))),
		s(new CatchStatement(0, id("Error"), n("e"), block(new ThrowStatement(0, id("e")))))),
	    new SynchronizedStatement(0, new ThisExpression(0), block(ex(new PostIncExpression(0, z)))),
	    ex(null),
	    new CompoundStatementSplicer(0, s(ex(new PostIncExpression(0, z)),
					      ex(new PostDecExpression(0, z)))),
	    new ReturnStatement(0, z));
    }

    static String print(Syntax s) {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	SourcePrintStream out = new SourcePrintStream(buf);
	out.setIndentStep(4);
	out.setLineBreak("\n");
	s.print(out);
	out.flush();
	return buf.toString();
    }

    static final String TEXT = """
{
    int x = 1;
    final Object q = null;
    int c[] = {1, 2}, y = 2, z;
    z = x + a - b[0] * 2 / 3 % 4;
    z += 1;
    z -= 1;
    z *= 2;
    z /= 2;
    z %= 3;
    z <<= 1;
    z >>= 1;
    z >>>= 1;
    z &= 7;
    z |= 8;
    z ^= 9;
    z = x << 1 >> 2 >>> 3;
    boolean p = x < y && x <= y || x > y && x >= y;
    p = !p & x == y | x != y ^ p;
    z = -x + +y + ~a;
    z = - -x;
    z = ++x + --y;
    x++;
    y--;
    z = p ? x : y;
    z = (x + y) * 2;
    p = o instanceof String;
    o = (Object) this;
    z = super.hashCode() + (b.length + b[x]);
    this.f = z;
    String s = "s" + 'c' + 1L + 1.5F + 2.5D + true + null;
    b = new int[] {1, 2};
    o = new Object[2][];
    o = new StringBuilder("x");
    for (x = 0, y = 1; x < y; x++, y--) z++;
    if (p) z = 1; else if (x > 0) {
        z = 2;
    } else z = 3;
    while (x < 10) x++;
    do {
        x--;
    } while (x > 0);
    for (int i = 0; i < 3; i++) {
        if (i == 1) continue;
        if (i == 2) break;
    }
    outer: for (;;) {
        if (p) continue outer;
        break outer;
    }
    switch (x) {
        case 1:
        z = 1;
        break;
        default:
        z = 0;
    }
    try {
        throw new Exception("e");
    } catch (RuntimeException e) {
        z = 1;
    } catch (Exception e) {
        z = 2;
    } finally {
        z = 3;
    }
    try {
        m(1, b, o);
    } catch (Error e) {
        throw e;
    }
    synchronized (this) {
        z++;
    }
    z++;
    z--;
    return z;
}""";

    @Test
    void everyFormPrintsAsJavaThatCompilesAndIsRebuiltByItsConstructor(@TempDir Path tmp)
	throws Exception {
	Statement body = body();
	assertEquals(TEXT, print(body));
	Files.writeString(tmp.resolve("Forms.java"), "class Forms {\n    int f;\n"
	    + "    int m(int a, int[] b, Object o) throws Exception " + print(body) + "\n}\n");
	Files.writeString(tmp.resolve("Rebuild.java"), "import oracle.aurora.ncomp.java.*;\n"
	    + "import oracle.aurora.ncomp.tree.*;\n"
	    + "public class Rebuild implements java.util.function.Supplier<Object> {\n"
	    + "  public Object get() { return " + TreeTest.flat(body.constructor()) + "; }\n}\n");
	String classes = new File(Syntax.class.getProtectionDomain().getCodeSource().getLocation()
				  .toURI()).getPath();
	ByteArrayOutputStream err = new ByteArrayOutputStream();
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, err, "-cp", classes,
	    "-d", tmp.toString(), tmp.resolve("Forms.java").toString(),
	    tmp.resolve("Rebuild.java").toString()), err.toString());
	try (URLClassLoader loader = new URLClassLoader(new java.net.URL[] { tmp.toUri().toURL() },
							getClass().getClassLoader())) {
	    Object rebuilt = ((Supplier<?>)loader.loadClass("Rebuild").getDeclaredConstructor()
			      .newInstance()).get();
	    assertEquals(TEXT, print((Syntax)rebuilt));
	}
    }

    @Test
    void aWalkerIsHandedEveryNode() {
	Set<String> seen = new TreeSet<>();
	new DefaultWalker() {
	    public Expression follow(Expression e) {
		if (e != null) {
		    seen.add(e.getClass().getSimpleName());
		}
		return super.follow(e);
	    }

	    public Statement follow(Statement st) {
		if (st != null) {
		    seen.add(st.getClass().getSimpleName());
		}
		return super.follow(st);
	    }
	}.follow(body());
	assertEquals(new TreeSet<>(Set.of(
	    "AddExpression", "AndExpression", "ArrayAccessExpression", "ArrayExpression",
	    "AssignAddExpression", "AssignBitAndExpression", "AssignBitOrExpression",
	    "AssignBitXorExpression", "AssignDivideExpression", "AssignExpression",
	    "AssignMultiplyExpression", "AssignRemainderExpression", "AssignShiftLeftExpression",
	    "AssignShiftRightExpression", "AssignSubtractExpression",
	    "AssignUnsignedShiftRightExpression", "BitAndExpression", "BitNotExpression",
	    "BitOrExpression", "BitXorExpression", "BooleanExpression", "BreakStatement",
	    "CaseStatement", "CastExpression", "CatchStatement", "CharExpression",
	    "CommaExpression", "CompoundStatement", "ConditionalExpression", "ContinueStatement",
	    "DeclarationStatement", "DivideExpression", "DoStatement", "DoubleExpression",
	    "EqualExpression", "ExprExpression", "ExpressionStatement", "FieldExpression",
	    "FinallyStatement", "FloatExpression", "ForStatement", "GreaterExpression",
	    "GreaterOrEqualExpression", "IdentifierExpression", "IfStatement",
	    "InstanceOfExpression", "IntExpression", "LessExpression", "LessOrEqualExpression",
	    "LongExpression", "MethodExpression", "MultiplyExpression", "NegativeExpression",
	    "NewArrayExpression", "NewInstanceExpression", "NotEqualExpression", "NotExpression",
	    "NullExpression", "OrExpression", "PositiveExpression", "PostDecExpression",
	    "PostIncExpression", "PreDecExpression", "PreIncExpression", "RemainderExpression",
	    "ReturnStatement", "ShiftLeftExpression", "ShiftRightExpression", "StringExpression",
	    "SubtractExpression", "SuperExpression", "SwitchStatement", "SynchronizedStatement",
	    "ThisExpression", "ThrowStatement", "TryStatement", "TypeExpression",
	    "UnsignedShiftRightExpression", "VarDeclarationStatement", "WhileStatement")), seen);
    }

    @Test
    void walkersRewriteStatements() {
	// x = new Foo(1, new Bar()); becomes calls of a factory
	Statement s = ex(asg(id("x"), new NewInstanceExpression(0, id("Foo"),
	    a(i(1), new NewInstanceExpression(0, id("Bar"), a())))));
	Syntax walked = s.traverseInstance(new SubstituteNewInstanceExpressionWithMethodExpression(null));
	assertEquals("x = syntaxFactory.newFoo(1, syntaxFactory.newBar());", walked.toString());

	// Identifier.lookup("Foo") becomes what the processor gives for Foo
	Statement d = new DeclarationStatement(0, 0, id("Object"), a(asg(id("i"),
	    new MethodExpression(0, id("Identifier"), n("lookup"), a(new StringExpression(0, "Foo"))))));
	new SubstituteIdentifierLookupString(name -> id(name + "Class")).follow(d);
	assertEquals("Object i = FooClass;", d.toString());

	// empty statements go, a trailing block is spliced in, an empty else goes
	CompoundStatement c = (CompoundStatement)block(ex(call("a")), ex(null),
	    block(ex(call("c")), ex(call("d"))));
	StreamlineStatementFlow streamline = new StreamlineStatementFlow();
	streamline.follow(c);
	assertEquals(3, c.getStatements().length);
	assertEquals("{ a(); c(); d(); }", c.toString().replaceAll("\\s+", " "));
	IfStatement f = new IfStatement(0, id("p"), ex(call("a")), block(ex(null)));
	streamline.follow(f);
	assertNull(f.getIfFalse());
	assertEquals("if (p) a();", f.toString());
    }
}
