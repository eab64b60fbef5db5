/*
 * Parses Java source into one BatchEnvironment and checks each SourceClass found there: first its
 * signature, then every member. Messages are collected in a byte stream and flushed once at the
 * end. JUnit builds a new instance per test, so every test starts with a fresh environment, but
 * repeated check calls within a test share it, and classes parsed earlier are checked again. The
 * tests cover errors with their line numbers, a large correct class, rules of flow, inheritance
 * and exceptions, and constant folding.
 */
package oracle.aurora.ncomp.java;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.PlainBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Expression;
import org.junit.jupiter.api.Test;

/**
 * Parsed classes checked as java.eval's Bytecodes checks them: the declarations, then each
 * member; errors are reported with their lines and mark the class.
 */
class CheckTest {
    /**
     * PrintStream autoflush sends each message into this buffer as it is written, and check
     * returns the whole buffer.
     */
    ByteArrayOutputStream messages = new ByteArrayOutputStream();
    BatchEnvironment env = new BatchEnvironment().init(new PrintStream(messages, true),
							  new ClassPath(null));

    /**
     * Parse the source, check every class it defines, and return the messages.
     */
    String check(String src) throws Exception {
	PlainBatchParser p = new PlainBatchParser();
	// The name given to the Environment, "E.java", is what the error messages start with.
	p.initialize(new Environment(env, "E.java"), new ByteArrayInputStream(src.getBytes()));
	p.parseFile();
	// Every class declaration in the environment is visited, including ones from earlier calls;
	// only those defined from source are checked.
	for (java.util.Enumeration e = env.getClasses() ; e.hasMoreElements() ; ) {
	    ClassDefinition c = ((ClassDeclaration)e.nextElement()).getClassDefinition();
	    if (c instanceof SourceClass) {
		SourceClass sc = (SourceClass)c;
		sc.checkSignature(env);
		// Each field's status is reset to 0 before check, so a member checked by an earlier call
		// is checked again. The second check("") in aCorrectClassChecksClean relies on this.
		for (FieldDefinition f = sc.getFirstField() ; f != null ; f = f.getNextField()) {
		    ((SourceField)f).setStatus(0);
		    ((SourceField)f).check(env);
		}
	    }
	}
	// Errors are held until this call, which writes them to messages.
	env.reportErrorsAndFlush();
	return messages.toString();
    }

    SourceClass sourceClass(String name) {
	return (SourceClass)env.getClassDeclaration(Identifier.lookup(name)).getClassDefinition();
    }

    @Test
    void errorsAreReportedWithTheirLinesAndMarkTheClass() throws Exception {
	String out = check("class Bad {\n"
			   + "  int f(int a) {\n"
			   + "    int b = c;\n"
			   + "    String s = \"x\";\n"
			   + "    int i = s;\n"
			   + "    g(1, 2);\n"
			   + "    return a;\n"
			   + "  }\n"
			   + "  void g(String x) { }\n"
			   + "  int h(boolean t) { if (t) return 1; }\n"
			   + "}\n");
	// Checking goes on past the first error: four members each report their own line. h lacks a
	// return only on the path where t is false, and that is reported at its line, 10.
	assertEquals("E.java:3: Undefined variable: c\n"
		     + "E.java:5: Incompatible type for declaration. Can't convert java.lang.String to int.\n"
		     + "E.java:6: No method matching g(int, int) found in Bad.\n"
		     + "E.java:10: Return required at end of h(boolean).\n", out);
	assertTrue(sourceClass("Bad").getError());
    }

    @Test
    void aCorrectClassChecksClean() throws Exception {
	String out = check("import java.util.*;\n"
	    + "interface Shape { double area(); }\n"
	    + "abstract class Base implements Shape {\n"
	    + "  protected int n;\n"
	    + "  Base(int n) { this.n = n; }\n"
	    + "  String name() { return \"base\" + n; }\n"
	    + "  static long twice(long x) { return x * 2; }\n"
	    + "  static int twice(int x) { return x + x; }\n"
	    + "}\n"
	    + "class Square extends Base {\n"
	    + "  static final int SIDES = 4;\n"
	    + "  double side;\n"
	    + "  Square(double s) { super(SIDES); side = s; }\n"
	    + "  public double area() { return side * side; }\n"
	    + "  String name() { return \"square \" + super.name() + ':' + area(); }\n"
	    + "  int run(Object o, String args[]) throws Exception {\n"
	    + "    int total = 0;\n"
	    + "    int a[] = { 1, 2, 3 };\n"
	    + "    char c[][] = new char[2][];\n"
	    + "    for (int i = 0; i < a.length; i++) { total += a[i]; }\n"
	    + "    { int k = (int)side; total -= k; }\n"
	    + "    switch (total) {\n"
	    + "      case SIDES: total++; break;\n"
	    + "      case 1 + 2 * 3: return twice(total);\n"
	    + "      default: total = (int)twice(3L);\n"
	    + "    }\n"
	    + "    String s;\n"
	    + "    try {\n"
	    + "      if (o instanceof Square && ((Square)o).side > 0) throw new Exception(\"x\");\n"
	    + "      s = name();\n"
	    + "    } catch (RuntimeException e) {\n"
	    + "      s = e.getMessage();\n"
	    + "    } finally {\n"
	    + "      total = total << 1;\n"
	    + "    }\n"
	    + "    Vector v = new Vector();\n"
	    + "    v.addElement(s);\n"
	    + "    while (total > 100) { total /= 2; if (total == 7) continue; }\n"
	    + "    do total--; while (total > 50);\n"
	    + "    Shape sh = this;\n"
	    + "    byte b = 10; b += Math.max(1, Square.SIDES);\n"
	    + "    return total > 0 ? (int)sh.area() : s.length() + args.length;\n"
	    + "  }\n"
	    + "}\n");
	// The class uses loops, switch with constant labels, try/catch/finally, arrays, casts,
	// overloads and inheritance from an abstract class; empty output means none of it raised an
	// error.
	assertEquals("", out);
	assertFalse(sourceClass("Square").getError());
	// checked again, as Bytecodes does after rewriting a member
	assertEquals("", check(""));
    }

    @Test
    void theRulesOfFlowInheritanceAndExceptionsAreReported() throws Exception {
	String out = check("class A { int f(boolean b) { int x; if (b) x = 1; return x; } }\n"
	    + "class B { void f() { return; f(); } void g() { break; } }\n"
	    + "class C { void f() { throw new Exception(); } void g() throws Exception { f(); } }\n"
	    + "abstract class D { final void f() { } abstract void g(); }\n"
	    + "class E extends D { void f() { } }\n"
	    + "class F { int x; static void f(int i) { x = i; switch (i) { case 1: case 3 - 2: } } }\n"
	    + "class G { int a = b; int b = a; }\n");
	// Errors come in source order, several per line where they apply. In G only a's reference to b
	// is a forward reference, since a is declared before b uses it.
	assertEquals("E.java:1: Variable x may not have been initialized.\n"
		     + "E.java:2: Statement not reached.\n"
		     + "E.java:2: 'break' must be in loop or switch.\n"
		     + "E.java:3: Exception java.lang.Exception must be caught, or it must be declared"
		     + " in the throws clause of this method.\n"
		     + "E.java:5: Final methods can't be overriden. Method f() is final in D.\n"
		     + "E.java:5: E must be declared abstract. It does not define g() from D.\n"
		     + "E.java:6: Can't make a static reference to nonstatic variable x in F.\n"
		     + "E.java:6: Duplicate case label: 1\n"
		     + "E.java:7: Can't make forward reference to b in G.\n", out);
    }

    @Test
    void constantExpressionsFold() throws Exception {
	// 1 << 40L has type int, because a shift takes the promoted type of its left operand, and its
	// distance is masked to the low five bits: 40 & 31 = 8, so 1 << 8 = 256. X folds to 1 + 6 = 7.
	check("class K { static final int X = 1 + 2 * 3; long y = 1 << 40L; }");
	// getValue gives the field's initializer as an Expression, and evaluate folds it to a literal.
	Expression x = (Expression)sourceClass("K").getFirstMatch(Identifier.lookup("X")).getValue();
	assertEquals(Integer.valueOf(7), x.evaluate().getValue());
	Expression y = (Expression)sourceClass("K").getFirstMatch(Identifier.lookup("y")).getValue();
	assertEquals(Long.valueOf(256), y.evaluate().getValue());
    }
}
