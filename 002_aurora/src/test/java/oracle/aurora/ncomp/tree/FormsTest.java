/*
 * Builds one method body that holds every statement and expression form, using the SyntaxFactory
 * helpers, and checks it four ways. First it prints the body against TEXT, compiles that text, and
 * compiles and loads the body's own constructor expression to confirm it rebuilds an identical
 * tree. Second it parses a whole compilation unit with RebindingBatchParser and prints the
 * resulting SourceClasses back to the same source. Third it walks the body with a DefaultWalker to
 * collect every node class, and fourth it runs three rewriting walkers. The shared pieces are the
 * static factory f and TreeTest.flat, which prints the constructor expression on one line.
 */
package oracle.aurora.ncomp.tree;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import javax.tools.ToolProvider;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassPath;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;
import oracle.aurora.ncomp.tree.walkers.StreamlineStatementFlow;
import oracle.aurora.ncomp.tree.walkers.SubstituteIdentifierLookupString;
import oracle.aurora.ncomp.tree.walkers.SubstituteNewInstanceExpressionWithMethodExpression;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A method body with every statement and expression form, built through the SyntaxFactory:
 * printed, compiled, rebuilt, walked and rewritten.
 */
class FormsTest implements Constants {
    /**
     * The one factory every helper below goes through, so the whole body is built by a single
     * SyntaxFactory.make() instance; every node it makes gets position 0.
     */
    static final SyntaxFactory f = SyntaxFactory.make();
    /**
     * Short helpers keep body() readable next to TEXT: n interns a name through Identifier.lookup,
     * and id, i, ex, a, s, block, t, asg and call wrap the matching factory methods.
     */
    static Identifier n(String s) { return Identifier.lookup(s); }
    static Expression id(String s) { return f.newIdentifierExpression(0, n(s)); }
    static Expression i(int v) { return f.newIntExpression(0, v); }
    static Statement ex(Expression e) { return f.newExpressionStatement(0, e); }
    static Expression[] a(Expression... e) { return e; }
    static Statement[] s(Statement... e) { return e; }
    /**
     * Turns each declarator into its own VarDeclarationStatement, keeping the order. A declarator
     * is an assignment when it has an initializer (x = 1) and a bare identifier when it has none
     * (z). An empty argument list gives an empty array.
     */
    static Statement[] vars(Expression... e) {
	Statement v[] = new Statement[e.length];
	for (int k = 0 ; k < e.length ; k++) {
	    v[k] = f.newVarDeclarationStatement(0, e[k]);
	}
	return v;
    }
    static Statement block(Statement... e) { return f.newCompoundStatement(0, e); }
    /**
     * The argument is a JVM type descriptor, so "I" gives int and "Z" gives boolean.
     */
    static Expression t(String sig) { return f.newTypeExpression(0, Type.tType(sig)); }
    static Expression asg(Expression l, Expression r) { return f.newAssignExpression(0, l, r); }
    /**
     * A null target makes the call print unqualified, as in m(1, b, o).
     */
    static Expression call(String m, Expression... e) {
	return f.newMethodExpression(0, null, n(m), e);
    }

    /**
     * Each statement here maps to one entry, in order, in TEXT. An ArrayAccessExpression with a
     * null index used as a declarator prints as c[]. new Expression[1] with an initializer prints
     * as new int[] {1, 2}, and the dimensions (2, null) print as new Object[2][]. Statements the
     * printer has no text for, such as ex(null), add nothing to TEXT.
     */
    static Statement body() {
	// These identifier nodes are built once and then reused in many places in the tree, so the
	// same node object appears under several parents.
	Expression x = id("x"), y = id("y"), z = id("z"), p = id("p"), b = id("b"), o = id("o");
	// The CompoundStatementSplicer near the end prints its two statements inline as z++; z--;
	// rather than as a nested block. The nested negation prints as - -x, which keeps it from
	// reading as a decrement.
	return block(
	    f.newDeclarationStatement(0, 0, t("I"), vars(asg(x, i(1)))),
	    f.newDeclarationStatement(0, ACC_FINAL, id("Object"),
				      vars(asg(id("q"), f.newNullExpression(0)))),
	    f.newDeclarationStatement(0, 0, t("I"),
		vars(asg(f.newArrayAccessExpression(0, id("c"), null),
			 f.newArrayExpression(0, a(i(1), i(2)))), asg(y, i(2)), z)),
	    ex(asg(z, f.newSubtractExpression(0, f.newAddExpression(0, x, id("a")),
		f.newRemainderExpression(0, f.newDivideExpression(0, f.newMultiplyExpression(0,
		    f.newArrayAccessExpression(0, b, i(0)), i(2)), i(3)), i(4))))),
	    ex(f.newAssignAddExpression(0, z, i(1))), ex(f.newAssignSubtractExpression(0, z, i(1))),
	    ex(f.newAssignMultiplyExpression(0, z, i(2))),
	    ex(f.newAssignDivideExpression(0, z, i(2))),
	    ex(f.newAssignRemainderExpression(0, z, i(3))),
	    ex(f.newAssignShiftLeftExpression(0, z, i(1))),
	    ex(f.newAssignShiftRightExpression(0, z, i(1))),
	    ex(f.newAssignUnsignedShiftRightExpression(0, z, i(1))),
	    ex(f.newAssignBitAndExpression(0, z, i(7))), ex(f.newAssignBitOrExpression(0, z, i(8))),
	    ex(f.newAssignBitXorExpression(0, z, i(9))),
	    ex(asg(z, f.newUnsignedShiftRightExpression(0, f.newShiftRightExpression(0,
		f.newShiftLeftExpression(0, x, i(1)), i(2)), i(3)))),
	    f.newDeclarationStatement(0, 0, t("Z"), vars(asg(p, f.newOrExpression(0,
		f.newAndExpression(0, f.newLessExpression(0, x, y),
				   f.newLessOrEqualExpression(0, x, y)),
		f.newAndExpression(0, f.newGreaterExpression(0, x, y),
				  f.newGreaterOrEqualExpression(0, x, y)))))),
	    ex(asg(p, f.newBitOrExpression(0, f.newBitAndExpression(0, f.newNotExpression(0, p),
		f.newEqualExpression(0, x, y)),
		f.newBitXorExpression(0, f.newNotEqualExpression(0, x, y), p)))),
	    ex(asg(z, f.newAddExpression(0, f.newAddExpression(0, f.newNegativeExpression(0, x),
		f.newPositiveExpression(0, y)), f.newBitNotExpression(0, id("a"))))),
	    ex(asg(z, f.newNegativeExpression(0, f.newNegativeExpression(0, x)))),
	    ex(asg(z, f.newAddExpression(0, f.newPreIncExpression(0, x),
					 f.newPreDecExpression(0, y)))),
	    ex(f.newPostIncExpression(0, x)), ex(f.newPostDecExpression(0, y)),
	    ex(asg(z, f.newConditionalExpression(0, p, x, y))),
	    ex(asg(z, f.newMultiplyExpression(0,
		f.newExprExpression(0, f.newAddExpression(0, x, y)), i(2)))),
	    ex(asg(p, f.newInstanceOfExpression(0, o, id("String")))),
	    ex(asg(o, f.newCastExpression(0, id("Object"), f.newThisExpression(0)))),
	    ex(asg(z, f.newAddExpression(0,
		f.newMethodExpression(0, f.newSuperExpression(0), n("hashCode"), a()),
		f.newAddExpression(0, f.newFieldExpression(0, b, n("length")),
				  f.newArrayAccessExpression(0, b, x))))),
	    ex(asg(f.newFieldExpression(0, f.newThisExpression(0), n("f")), z)),
	    f.newDeclarationStatement(0, 0, id("String"), vars(asg(id("s"), f.newAddExpression(0,
		f.newAddExpression(0, f.newAddExpression(0, f.newAddExpression(0,
		f.newAddExpression(0, f.newAddExpression(0, f.newStringExpression(0, "s"),
							 f.newCharExpression(0, 'c')),
		f.newLongExpression(0, 1L)), f.newFloatExpression(0, 1.5f)),
		f.newDoubleExpression(0, 2.5)), f.newBooleanExpression(0, true)),
		f.newNullExpression(0))))),
	    ex(asg(b, f.newNewArrayExpression(0, t("I"), new Expression[1],
					     f.newArrayExpression(0, a(i(1), i(2)))))),
	    ex(asg(o, f.newNewArrayExpression(0, id("Object"), a(i(2), null)))),
	    ex(asg(o, f.newNewInstanceExpression(0, id("StringBuilder"),
						a(f.newStringExpression(0, "x"))))),
	    f.newForStatement(0, ex(f.newCommaExpression(0, asg(x, i(0)), asg(y, i(1)))),
		f.newLessExpression(0, x, y),
		f.newCommaExpression(0, f.newPostIncExpression(0, x), f.newPostDecExpression(0, y)),
		ex(f.newPostIncExpression(0, z))),
	    f.newIfStatement(0, p, ex(asg(z, i(1))),
		f.newIfStatement(0, f.newGreaterExpression(0, x, i(0)), block(ex(asg(z, i(2)))),
				ex(asg(z, i(3))))),
	    f.newWhileStatement(0, f.newLessExpression(0, x, i(10)),
				ex(f.newPostIncExpression(0, x))),
	    f.newDoStatement(0, block(ex(f.newPostDecExpression(0, x))),
			    f.newGreaterExpression(0, x, i(0))),
	    f.newForStatement(0, f.newDeclarationStatement(0, 0, t("I"), vars(asg(id("i"), i(0)))),
		f.newLessExpression(0, id("i"), i(3)), f.newPostIncExpression(0, id("i")),
		block(f.newIfStatement(0, f.newEqualExpression(0, id("i"), i(1)),
				      f.newContinueStatement(0, null), null),
		      f.newIfStatement(0, f.newEqualExpression(0, id("i"), i(2)),
				      f.newBreakStatement(0, null), null))),
	    f.newForStatement(0, null, null, null,
		block(f.newIfStatement(0, p, f.newContinueStatement(0, n("outer")), null),
		      f.newBreakStatement(0, n("outer"))))
		.addLabels(new Identifier[] { n("outer") }),
	    f.newSwitchStatement(0, x, s(f.newCaseStatement(0, i(1)), ex(asg(z, i(1))),
		f.newBreakStatement(0, null), f.newCaseStatement(0, null), ex(asg(z, i(0))))),
	    f.newFinallyStatement(0, f.newTryStatement(0, block(f.newThrowStatement(0,
		f.newNewInstanceExpression(0, id("Exception"), a(f.newStringExpression(0, "e"))))),
		s(f.newCatchStatement(0, id("RuntimeException"), n("e"), block(ex(asg(z, i(1))))),
		  f.newCatchStatement(0, id("Exception"), n("e"), block(ex(asg(z, i(2))))))),
		block(ex(asg(z, i(3))))),
	    f.newTryStatement(0, block(ex(call("m", i(1), b, o))),
		s(f.newCatchStatement(0, id("Error"), n("e"),
				      block(f.newThrowStatement(0, id("e")))))),
	    f.newSynchronizedStatement(0, f.newThisExpression(0),
				       block(ex(f.newPostIncExpression(0, z)))),
	    ex(null),
	    new CompoundStatementSplicer(0, s(ex(f.newPostIncExpression(0, z)),
					      ex(f.newPostDecExpression(0, z)))),
	    f.newReturnStatement(0, z));
    }

    /**
     * Uses an indent step of 4 and a "\n" line break so the output matches the text blocks on any
     * platform. The flush makes all printed text reach buf before it is read.
     */
    static String print(Syntax s) {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	SourcePrintStream out = new SourcePrintStream(buf);
	out.setIndentStep(4);
	out.setLineBreak("\n");
	s.print(out);
	out.flush();
	return buf.toString();
    }

    /**
     * The expected print of body(). The names a, b, o, f and m are not declared in it; the first
     * test supplies them as parameters, a field and the enclosing method so the text compiles.
     */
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
	// The wrapper declares field f and method m(a, b, o), giving the free names in TEXT their
	// meaning. throws Exception is required because the body calls m itself inside a try that
	// catches only Error.
	Files.writeString(tmp.resolve("Forms.java"), "class Forms {\n    int f;\n"
	    + "    int m(int a, int[] b, Object o) throws Exception " + print(body) + "\n}\n");
	// Rebuild.get() returns the Java expression that body.constructor() prints, flattened to one
	// line. Running it must produce a tree equal to the one built here.
	Files.writeString(tmp.resolve("Rebuild.java"), "import oracle.aurora.ncomp.java.*;\n"
	    + "import oracle.aurora.ncomp.tree.*;\n"
	    + "public class Rebuild implements java.util.function.Supplier<Object> {\n"
	    + "  public Object get() { return " + TreeTest.flat(body.constructor()) + "; }\n}\n");
	// The directory or jar that the tree classes were loaded from. It becomes the compiler's
	// classpath so Rebuild can refer to the tree and java packages.
	String classes = new File(Syntax.class.getProtectionDomain().getCodeSource().getLocation()
				  .toURI()).getPath();
	ByteArrayOutputStream err = new ByteArrayOutputStream();
	// Both sources are compiled in one run into tmp. Zero means success; otherwise the compiler's
	// messages become the failure text.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, err, "-cp", classes,
	    "-d", tmp.toString(), tmp.resolve("Forms.java").toString(),
	    tmp.resolve("Rebuild.java").toString()), err.toString());
	// The parent loader is the test's own, so the rebuilt nodes are the same Syntax classes used
	// here and the casts succeed. The try-with-resources block closes the loader.
	try (URLClassLoader loader = new URLClassLoader(new java.net.URL[] { tmp.toUri().toURL() },
							getClass().getClassLoader())) {
	    Object rebuilt = ((Supplier<?>)loader.loadClass("Rebuild").getDeclaredConstructor()
			      .newInstance()).get();
	    // The rebuilt tree must print exactly as the original does.
	    assertEquals(TEXT, print((Syntax)rebuilt));
	}
    }

    /**
     * A compilation unit with every kind of member, m's body the forms above (locals take no
     * modifiers in this grammar), as it prints.
     */
    static final String UNIT = """
package p;
import java.io.*;
import java.util.Vector;

/** Every member. */
public abstract class Forms extends Vector implements Runnable {
    int f;
    static int n = 1;
    static int[] k = {1, 2};
    static {
        n++;
    }
    Forms(int a) throws IOException, InterruptedException {
        super();
        f = a;
    }
    public void run() {
        Runnable r = new Runnable() {
            public void run() {
                f++;
            }
        };
    }
    abstract int g();
    int m(int a, int[] b, Object o) throws Exception %s
}
interface I extends Runnable {
    int K = 2;
    void h();
}""";

    @Test
    void everyFormIsParsedIntoSourceClassesThatPrintAsTheSource() throws Exception {
	// Each newline in TEXT gains four spaces so the body sits one level deeper, at method depth;
	// "\n    int x = 1;" becomes "\n        int x = 1;". Removing "final " does not touch
	// "finally", because there the next character is not a space.
	String src = UNIT.formatted(TEXT.replace("final ", "").replace("\n", "\n    "));
	// A batch environment that collects the classes the parser produces.
	BatchEnvironment env = new BatchEnvironment().init(new ClassPath(null));
	// the factory of the grammar with initializers and class bodies after new
	SyntaxFactory.setFactory(new SyntaxFactory11());
	// SyntaxFactory11 is installed only for the parser's construction and cleared before parsing
	// starts, so nothing else this test builds uses it.
	RebindingBatchParser parser = new RebindingBatchParser();
	SyntaxFactory.setFactory(null);
	// The source is fed as bytes in the default charset, which is safe because it is plain ASCII.
	parser.initialize(new Environment(env, "Forms.java"),
			  new ByteArrayInputStream(src.getBytes()));
	parser.parseFile();
	// Any parse error counts against the environment and fails here, before the printed
	// comparison.
	assertEquals(0, env.getNumberOfErrors());

	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	SourcePrintStream out = new SourcePrintStream(buf);
	out.setIndentStep(4);
	out.setLineBreak("\n");
	// The package line is printed by hand. The indent() calls then supply the line breaks that
	// separate it, the imports and each class.
	out.print("package " + parser.getPkg() + ";");
	out.indent();
	parser.getImports().print(out);
	// Counts the printed classes so a separator goes between classes but not before the first one.
	// Only SourceClass definitions are printed; any other class the environment holds is skipped.
	int classes = 0;
	for (Enumeration e = env.getClasses() ; e.hasMoreElements() ; ) {
	    Syntax c = ((ClassDeclaration)e.nextElement()).getClassDefinition();
	    if (c instanceof SourceClass) {
		if (classes++ > 0) {
		    out.indent();
		}
		c.print(out);
	    }
	}
	out.flush();
	// The whole unit must print back character for character as the source that was parsed.
	assertEquals(src, buf.toString());
    }

    @Test
    void aWalkerIsHandedEveryNode() {
	// A sorted set, so the comparison ignores visiting order and repeats, since many identifiers
	// are visited many times.
	Set<String> seen = new TreeSet<>();
	// Both follow overloads are overridden to record the node class before delegating, so the walk
	// continues down into every child. The null checks guard against the empty parts that body()
	// leaves, such as a missing else and the empty for(;;) header.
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
	// The sets must be equal, so a node class the walker never reaches fails the test, and so does
	// any class it reports that is not listed.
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
	// Each new-instance expression becomes a call on syntaxFactory, and the inner new Bar() is
	// rewritten too, inside its argument list.
	Syntax walked = s.traverseInstance(new SubstituteNewInstanceExpressionWithMethodExpression(null));
	assertEquals("x = syntaxFactory.newFoo(1, syntaxFactory.newBar());", walked.toString());

	// Identifier.lookup("Foo") becomes what the processor gives for Foo
	Statement d = new DeclarationStatement(0, 0, id("Object"), a(asg(id("i"),
	    new MethodExpression(0, id("Identifier"), n("lookup"), a(new StringExpression(0, "Foo"))))));
	// The function receives "Foo", the string passed to Identifier.lookup, and the whole call is
	// replaced by the expression it returns. follow rewrites d in place, which is why d itself is
	// checked.
	new SubstituteIdentifierLookupString(name -> id(name + "Class")).follow(d);
	assertEquals("Object i = FooClass;", d.toString());

	// empty statements go, a trailing block is spliced in, an empty else goes
	CompoundStatement c = (CompoundStatement)block(ex(call("a")), ex(null),
	    block(ex(call("c")), ex(call("d"))));
	// One instance handles both the block and the if statement.
	StreamlineStatementFlow streamline = new StreamlineStatementFlow();
	streamline.follow(c);
	// The three statements are a() plus the two spliced in from the trailing block; the empty
	// statement is dropped.
	assertEquals(3, c.getStatements().length);
	assertEquals("{ a(); c(); d(); }", c.toString().replaceAll("\\s+", " "));
	// An else branch holding only an empty statement is removed entirely, so getIfFalse becomes
	// null and no else is printed.
	IfStatement f = new IfStatement(0, id("p"), ex(call("a")), block(ex(null)));
	streamline.follow(f);
	assertNull(f.getIfFalse());
	assertEquals("if (p) a();", f.toString());
    }
}
