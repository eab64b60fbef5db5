/*
 * Tests tree nodes built directly with their constructors, without the factory. It covers
 * parenthesization by precedence, order() regrouping a left-to-right parse, and rebuilding a tree
 * by compiling and running the Java its constructor() prints. It also covers copying during
 * traversal, local variable slots in nested Contexts, and comment printing. flat is shared with
 * FormsTest, which uses it to inline constructor expressions.
 */
package oracle.aurora.ncomp.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import javax.tools.ToolProvider;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassPath;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.c.RuleComment;
import oracle.aurora.ncomp.tree.walkers.SubstituteNewInstanceExpressionWithMethodExpression;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TreeTest implements Constants {

    static Expression id(String s) {
	return new IdentifierExpression(0, Identifier.lookup(s));
    }

    /**
     * Every node gets type int whatever its operands, which is enough for printing and ordering.
     */
    static Expression op(int op, Expression l, Expression r) {
	return new BinaryExpression(op, 0, Type.tInt, l, r);
    }

    static Expression[] args(Expression... e) {
	return e;
    }

    /**
     * The text on one line.
     */
    static String flat(Object s) {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	SourcePrintStream out = new SourcePrintStream(buf);
	out.setMaxColumn(1 << 20);
	((Syntax)s).print(out);
	out.flush();
	return buf.toString();
    }

    @Test
    void operatorsPrintWithTheParenthesesTheirPrecedenceNeeds() {
	// (a + b) * c, a - (b - c), a = b = c
	assertEquals("(a + b) * c", op(MUL, op(ADD, id("a"), id("b")), id("c")).toString());
	assertEquals("a - (b - c)", op(SUB, id("a"), op(SUB, id("b"), id("c"))).toString());
	assertEquals("a - b - c", op(SUB, op(SUB, id("a"), id("b")), id("c")).toString());
	assertEquals("a = b = c", op(ASSIGN, id("a"), op(ASSIGN, id("b"), id("c"))).toString());
	assertEquals("(a + b).f((int) (x + 1))",
		     new MethodExpression(0, op(ADD, id("a"), id("b")), Identifier.lookup("f"),
			 args(new CastExpression(0, new TypeExpression(0, Type.tInt),
						 op(ADD, id("x"), new IntExpression(1))))).toString());
	// As parsed, left to right, then put in order: a + b * c, a = b + c
	assertEquals("a + b * c", op(MUL, op(ADD, id("a"), id("b")), id("c")).order().toString());
	// Parsed left to right, (a = b) + c is regrouped by order() so that the looser assignment
	// becomes the root, a = (b + c).
	Expression e = op(ADD, op(ASSIGN, id("a"), id("b")), id("c")).order();
	assertEquals(ASSIGN, e.getOp());
	assertEquals("a = b + c", e.toString());
    }

    @Test
    void aTreeIsRebuiltByItsConstructorExpression(@TempDir Path tmp) throws Exception {
	// The arguments cover each literal kind, including characters that need escapes, a byte shown
	// as a cast, a qualified class name, and both array creation shapes.
	Expression call = new MethodExpression(0, id("x"), Identifier.lookup("f"), args(
	    new IntExpression(1), new LongExpression(0, -2L), new CharExpression(0, '\''),
	    new StringExpression(0, "s\n\"t\""), new BooleanExpression(0, true),
	    new ByteExpression(0, (byte)4), new FloatExpression(0, 1.5f),
	    new CastExpression(0, new TypeExpression(0, Type.tInt), new DoubleExpression(0, 3.5)),
	    new NewInstanceExpression(0, id("java.util.Vector"), new Expression[0]),
	    new NewArrayExpression(0, new TypeExpression(0, Type.tInt), new Expression[1],
				   new ArrayExpression(0, args(new IntExpression(1), id("y")))),
	    new NewArrayExpression(0, id("String"), args(new IntExpression(3), null)),
	    new NullExpression(0)));
	// A null body prints as a bare semicolon after the condition. addLabels returns the statement,
	// so the label can be chained.
	Statement loop = new WhileStatement(0, call, null)
	    .addLabels(new Identifier[] { Identifier.lookup("outer") });
	// Java escapes on top of the printed escapes; the printed text reads '\'' and "s\n\"t\"". The
	// qualified java.util.Vector prints as plain Vector.
	String text = "outer: while (x.f(1, -2L, '\\'', \"s\\n\\\"t\\\"\", true, (byte)4, 1.5F, "
	    + "(int) 3.5D, new Vector(), new int[] {1, y}, new String[3][], null));";
	assertEquals(text, flat(loop));

	String source = "import oracle.aurora.ncomp.java.*;\nimport oracle.aurora.ncomp.tree.*;\n"
	    + "public class Rebuild implements java.util.function.Supplier<Object> {\n"
	    + "  public Object get() { return " + flat(loop.constructor()) + "; }\n}\n";
	Files.writeString(tmp.resolve("Rebuild.java"), source);
	String classes = new File(Syntax.class.getProtectionDomain().getCodeSource().getLocation()
				  .toURI()).getPath();
	ByteArrayOutputStream err = new ByteArrayOutputStream();
	// The generated source goes into the failure message, so a bad constructor expression can be
	// seen.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, err, "-cp", classes,
	    "-d", tmp.toString(), tmp.resolve("Rebuild.java").toString()), source + err);
	try (URLClassLoader loader = new URLClassLoader(new java.net.URL[] { tmp.toUri().toURL() },
							getClass().getClassLoader())) {
	    Object rebuilt = ((Supplier<?>)loader.loadClass("Rebuild").getDeclaredConstructor()
			      .newInstance()).get();
	    assertEquals(text, flat(rebuilt));
	}
    }

    @Test
    void walkersReplaceNodesInACopy() {
	Expression e = new MethodExpression(0, null, Identifier.lookup("f"),
	    args(new NewInstanceExpression(0, id("Foo"), args(new IntExpression(1)))));
	// traverseInstance returns a rewritten copy; the next assertion shows the original e still
	// prints unchanged.
	Syntax walked = e.traverseInstance(new SubstituteNewInstanceExpressionWithMethodExpression(null));
	assertEquals("f(syntaxFactory.newFoo(1))", walked.toString());
	assertEquals("f(new Foo(1))", e.toString());
    }

    @Test
    void scopesSeeTheirOwnAndOuterVariablesThenTheClasses() throws Exception {
	Environment env = new Environment().init(new ClassPath(""));
	ClassDefinition integer = env.getClassDefinition(Identifier.lookup("java.lang.Integer"));
	// The context belongs to Integer.intValue(), an instance method, so slot 0 is taken before any
	// local is declared.
	Context ctx = new Context(integer.findMethod(env, Identifier.lookup("intValue"),
						     Type.tType("()I")));
	LocalField a = new LocalField(0, integer, 0, Type.tLong, Identifier.lookup("a"));
	LocalField b = new LocalField(0, integer, 0, Type.tInt, Identifier.lookup("b"));
	// declare returns the local's slot number.
	assertEquals(1, ctx.declare(env, a));		// 0 is this
	Context inner = new Context(ctx, null);
	// The inner context continues numbering after the outer one: a takes slots 1 and 2, so b gets
	// slot 3.
	assertEquals(3, inner.declare(env, b));		// a long takes two
	// Lookups go from inner to outer: the inner context sees a, but the outer context never sees
	// b. When no local matches, the class's fields are searched, and the result is null only when
	// neither has the name.
	assertSame(a, inner.getField(env, Identifier.lookup("a")));
	assertNull(ctx.getLocalField(Identifier.lookup("b")));
	assertSame(integer.getVariable(env, Identifier.lookup("MAX_VALUE")),
		   inner.getField(env, Identifier.lookup("MAX_VALUE")));
	assertNull(inner.getField(env, Identifier.lookup("nothing")));
    }

    @Test
    void commentsPrintInTheirStyles() {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	// RuleComment.main writes to System.out, so output is captured in buf and restored in finally
	// even if main throws.
	PrintStream saved = System.out;
	System.setOut(new PrintStream(buf, true));
	try {
	    RuleComment.main(new String[] { "hello" });
	} finally {
	    System.setOut(saved);
	}
	String dashes = "-".repeat(31);
	assertEquals("/* " + dashes + " hello " + dashes + " */", buf.toString().trim());
	// The comment text "a\nb" prints as a doc comment before the expression. It starts with a line
	// separator and puts " * " before each following line.
	Splicer s = new Splicer("a\nb").add(new StringExpression("x"));
	assertEquals(System.lineSeparator() + "/** a" + System.lineSeparator() + " * b */\"x\"",
		     s.toString());
    }
}
