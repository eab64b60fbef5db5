/*
 * Exercises the batch parser. It covers a class found by name on a source path and parsed from its
 * file, literals and comments as the scanner reads them, the first message and error flag of each
 * syntax error, and identifiers glued with # and rebuilt from their parts. The env helper builds a
 * fresh BatchEnvironment over a class path, and every environment writes to the shared messages
 * buffer. parse feeds a string to a parser under the file name E.java, then looks the named class
 * up in the environment the parser defined it in.
 */
package oracle.aurora.ncomp.javac;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.ClassPath;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Syntax;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Source found on the class path and parsed, the scanner's literals, the messages of syntax
 * errors, and #-glued identifiers.
 */
class BatchParserTest {
    /**
     * Shared by every environment made in one test, so tests that run several cases reset it
     * between them.
     */
    ByteArrayOutputStream messages = new ByteArrayOutputStream();

    BatchEnvironment env(String path) {
	return new BatchEnvironment().init(new PrintStream(messages, true), new ClassPath(path));
    }

    /**
     * The class named, as the parser reading src defines it in env.
     */
    static SourceClass parse(BatchParser p, BatchEnvironment env, String src, String name)
	throws Exception {
	p.initialize(new Environment(env, "E.java"), new ByteArrayInputStream(src.getBytes()));
	p.parseFile();
	return (SourceClass)env.getClassDeclaration(Identifier.lookup(name)).getClassDefinition();
    }

    @Test
    void aClassNamedIsParsedFromItsSourceOnTheClassPath(@TempDir Path tmp) throws Exception {
	Files.createDirectories(tmp.resolve("p"));
	// A.java defines both A and its superclass B in package p, and imports java.util for the
	// field's type.
	Files.writeString(tmp.resolve("p/A.java"),
			  "package p;\nimport java.util.*;\nclass A extends B { Vector v; }\n"
			  + "class B {}\n");
	// C.java is named for C but declares only D.
	Files.writeString(tmp.resolve("p/C.java"), "package p;\nclass D {}\n");
	BatchEnvironment env = env(tmp.toString());

	// Asking for p.A finds p/A.java on the path and parses it, giving a SourceClass with the file
	// path as its source.
	ClassDefinition a = env.getClassDefinition(Identifier.lookup("p.A"));
	assertTrue(a instanceof SourceClass);
	assertEquals(4, a.getClassDeclaration().getStatus());
	assertEquals(tmp.resolve("p/A.java").toString(), a.getSource().toString());
	// B is of this package; a simple name is resolved through the imports
	assertSame(env.getClassDeclaration(Identifier.lookup("p.B")), a.getSuperClass());
	assertTrue(a.getSuperClass().getClassDefinition(env) instanceof SourceClass);
	assertEquals("java.util.Vector",
		     a.getFirstField().getType().getClassName().toString());

	// Looking up p.C parses p/C.java, which defines only D, so C is not found. D is still defined,
	// with the same status 4 as A, and one error is counted.
	assertThrows(ClassNotFound.class, () -> env.getClassDefinition(Identifier.lookup("p.C")));
	assertEquals(4, env.getClassDeclaration(Identifier.lookup("p.D")).getStatus());
	assertEquals(1, env.getNumberOfErrors());
	env.reportErrorsAndFlush();
	// The not-found message names the file that was read.
	assertEquals("Class p.C not found in " + tmp.resolve("p/C.java") + ".\n",
		     messages.toString());
    }

    @Test
    void literalsAndCommentsAreRead() throws Exception {
	BatchEnvironment env = env(null);
	// Examples of the conversions: 0x7fffffff is 2147483647, octal 017 is 15, -2147483648 is
	// allowed as the negation of an otherwise overflowing literal, 0xffffffffffffffffL is -1L,
	// '\101' is octal 65, which is 'A', and 1.5E+2F is 150.0F.
	SourceClass c = parse(new PlainBatchParser(), env, "/* a class */ class L {\n"
	    + "  // numbers\n"
	    + "  int h = 0x7fffffff, o = 017, m = -2147483648, z = 0;\n"
	    + "  long l = 0xffffffffffffffffL, k = 9223372036854775807L;\n"
	    + "  char u = '\\u0041', t = '\\t', n = '\\101', q = '\\'';\n"
	    + "  /**\n   * escapes\n   */\n"
	    + "  String s = \"a\\\"b\\\\\";\n"
	    + "  double d = 1e-3, e = .5, g = 2.5D; float f = 2f, x = 1.5E+2F;\n"
	    + "}\n", "L");
	assertEquals(0, env.getNumberOfErrors());
	assertEquals("class L extends Object {\n"
	    + " int h = 2147483647;\n int o = 15;\n int m = -2147483648;\n int z = 0;\n"
	    + " long l = -1L;\n long k = 9223372036854775807L;\n"
	    + " char u = 'A';\n char t = '\\t';\n char n = 'A';\n char q = '\\'';\n"
	    + " /** escapes */\n String s = \"a\\\"b\\\\\";\n"
	    + " double d = 0.001D;\n double e = 0.5D;\n double g = 2.5D;\n"
	    + " float f = 2.0F;\n float x = 150.0F;\n}",
	    Syntax.toString(c));
    }

    @Test
    void aSyntaxErrorGivesItsMessageAndLineAndCountsAsAnError() throws Exception {
	// Each case pairs a source with the first message it must produce.
	String cases[][] = {
	    { "class E {\n  void m() {\n    int x = 1\n    x++;\n  }\n}", "E.java:3: ';' expected." },
	    { "class E {\n  int f\n}", "E.java:2: ';' expected." },
	    { "class E {\n  void m() {\n    x + 1;\n  }\n}", "E.java:3: Invalid expression statement." },
	    { "package a;\npackage b;\nclass E {}", "E.java:2: Class or interface declaration expected." },
	    { "class E {}\nclass E {}", "E.java:2: Class E already defined in E.java." },
	    { "class E {\n int i = 2147483648; }", "E.java:2: Numeric overflow." },
	    { "class E {\n int i = 09; }", "E.java:2: Invalid character in octal number." },
	    { "class E {\n String s = \"a\n\"; }", "E.java:2: String not terminated at end of line." },
	    { "class E {\n char c = ''; }", "E.java:2: Invalid character constant." },
	    { "class E {\n double d = 1e; }", "E.java:2: Invalid floating point format." },
	    { "class E {\n int i = 1 # 2; }", "E.java:2: Invalid character in input." },
	    { "class E {\n /* x }", "E.java:2: Comment not terminated at end of input." },
	};
	for (String c[] : cases) {
	    // The buffer is cleared and a fresh environment made per case, so each message and error
	    // count belongs to that case alone.
	    messages.reset();
	    BatchEnvironment env = env(null);
	    parse(new PlainBatchParser(), env, c[0], "E");
	    assertTrue(env.getNumberOfErrors() > 0, c[0]);
	    env.reportErrorsAndFlush();
	    // Only the first line is compared, since one syntax error may be followed by further
	    // messages.
	    assertEquals(c[1], messages.toString().split("\n")[0], c[0]);
	}
	BatchEnvironment env = env(null);
	// In one environment, the class parsed with a syntax error carries the error flag while a
	// well-formed class parsed after it does not.
	assertTrue(parse(new PlainBatchParser(), env, cases[0][0], "E").getError());
	assertFalse(parse(new PlainBatchParser(), env, "class F {}", "F").getError());
    }

    @Test
    void gluedIdentifiersRebuildTheirNameFromTheirParts() throws Exception {
	BatchEnvironment env = env(null);
	SharpRebindingBatchParser p = new SharpRebindingBatchParser();
	p.initialize(new Environment(env, "S.java"),
		     new ByteArrayInputStream("class S { int get#Y#X; }".getBytes()));
	// X stands for Name
	ParserExtensionMap map = p.getIdentifierMap();
	// The binding must be made before parseFile, since parsing is when the glued parts are
	// resolved.
	map.bind("X", new GentleReifier("X", map, Identifier.lookup("Name")));
	p.parseFile();
	assertEquals(0, env.getNumberOfErrors());
	Identifier name = ((SourceClass)p.getLastTopLevel()).getFirstField().getName();
	// get and the unbound Y keep their own text, while X is replaced by Name; the name's
	// constructor expression concatenates the three parts.
	assertEquals("Identifier.lookup(\"\" + Identifier.lookup(\"get\") + Identifier.lookup(\"Y\")"
		     + " + Identifier.lookup(\"Name\"))", Syntax.toString(name.constructor()));
    }
}
