/*
 * Each listener command is fed to JavaListener's main through Run.main, which pipes the text in as
 * standard input and returns everything main printed. The tests then check pieces of that
 * transcript. Every command gets a numbered prompt, so "n> " comes before the reply to the n-th
 * command.
 */
package oracle.aurora.java.eval;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JavaListenerTest {

    @Test
    void theListenersCommands() throws Exception {
	String out = Run.main(JavaListener.class, "HELP\nEVAL 1 + 2\nEXEC { int a = 2; a = a * 3; }\n"
			      + "IMPORT java.util.Vector\nEVAL new Vector()\nLOAD oracle.aurora.java.eval.JSLMacros\n"
			      + "CHECK class C1 { int f() { return \"x\"; } }\n"
			      + "COMPILE public class C2 { public static void main(String[] a) { } }\n"
			      + "CLR (\"x\", \"y\") public class C3 { public static void main(String[] a) { System.out.println(a[0] + a[1]); } }\n"
			      + "DEFSYNTAX Expression TWICE (Expression e) { return new AddExpression(0, e, e); }\n"
			      + "EVAL TWICE 21\nSHOW class B { }\nCOMPILE_LOAD_ALL\nquit\n");
	// HELP is command 1, so the transcript opens with prompt 1 and the usage text.
	assertTrue(out.startsWith("1> Usage: \n"), out);
	// EVAL 1 + 2 gives 3. The EXEC block computes a = 2 * 3, giving 6. For EVAL new Vector() only
	// the start of the reply is checked.
	assertTrue(out.contains("\n2> 3\n3> 6;\n4> \"imported\"\n5> {OCE "), out);
	assertTrue(out.contains("6> \"loaded\"\n7> # got errors.\n"), out);
	// CHECK reports returning a String from an int method, and the listener goes on to the next
	// command.
	assertTrue(out.contains("Incompatible type for return. Can't convert java.lang.String to int."), out);
	assertTrue(out.contains("8> # compiling: C2 status: Parsed\nC2\n"), out);
	assertTrue(out.contains("# compiling: C3 status: Parsed\nxy\n\"done\"\n"), out);
	// TWICE 21 expands to 21 + 21, so it evaluates to 42 at prompt 11.
	assertTrue(out.contains("\"macro defined, loaded and ready for use\"\n11> 42\n"), out);
	assertTrue(out.contains("12> # name: B\n# status: Parsed\nclass B extends Object {\n}\n\"done\"\n"), out);
	// After COMPILE_LOAD_ALL, quit answers bye at prompt 14.
	assertTrue(out.endsWith("# compiling: B status: Parsed\nnull\n14> bye\n"), out);
    }

    @Test
    void aSyntaxDefinedInAFreshListenerIsUsed() throws Exception {
	String out = Run.main(JavaListener.class,
			      "DEFSYNTAX Expression TWICE (Expression e) { return new AddExpression(0, e, e); }\n"
			      + "EVAL TWICE 21\nquit\n");
	// In a new listener DEFSYNTAX is command 1, so the macro call is answered at prompt 2.
	assertTrue(out.endsWith("\n2> 42\n3> bye\n"), out);
    }

    @Test
    void macrosDefinedWithDefmacroAreLoadedAndUsed() throws Exception {
	// The trailing backslashes in the text block drop the line break, so each COMPILE_LOAD_ALL
	// class reaches the listener as a single line. The macros defined as quad, half and neg are
	// written in capitals at their calls.
	String out = Run.main(JavaListener.class, """
LOAD oracle.aurora.ncomp.jsp.defmacro.DefiningMacros
IMPORT oracle.aurora.ncomp.javac.*
IMPORT oracle.aurora.ncomp.tree.*
COMPILE_LOAD_ALL public class Quad extends ParserExtensionPackage {\
 DEFMACRO Expression quad(Expression e) { return new MultiplyExpression(0, e, new IntExpression(4)); }\
 DEFMACRO Expression half(Expression e) { return new DivideExpression(0, e, new IntExpression(2)); } }
LOAD Quad
EVAL QUAD(5 + 1)
EVAL HALF(QUAD(3))
COMPILE_LOAD_ALL public class Neg extends ParserExtensionPackage {\
 DEFMACRO Expression neg(Expression e) { return new NegativeExpression(0, e); } }
LOAD Neg
EVAL NEG(QUAD(1))
quit
""");
	// QUAD(5 + 1) gives 24, so the whole sum is multiplied: (5 + 1) * 4. HALF(QUAD(3)) is 12 / 2 =
	// 6.
	assertTrue(out.contains("\n5> \"loaded\"\n6> 24\n7> 6\n8> "), out);
	// NEG(QUAD(1)) gives -(1 * 4) = -4, a call nesting macros from two loaded packages.
	assertTrue(out.endsWith("\n9> \"loaded\"\n10> -4\n11> bye\n"), out);
    }
}
