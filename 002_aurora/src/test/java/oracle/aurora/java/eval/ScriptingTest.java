/*
 * Lines are piped to Scripting's main: an @file line, class declarations, blocks run on each
 * character of a string, and indexing of tables and lists. After a script line runs, the names of
 * the classes compiled for it are printed. A line holding only ] switches between script mode and
 * top-level evaluation.
 */
package oracle.aurora.java.eval;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptingTest {

    @Test
    void scriptLinesAreCompiledAndRun(@TempDir Path dir) throws Exception {
	Path f = dir.resolve("p.script");
	Files.writeString(f, "class P { String hi() { return \"hi from P\"; } }\nSystem.out.println(new P().hi());\n");
	// "@" and a path make the script file be read. Its two lines define P and call it.
	String out = Run.main(Scripting.class, "@" + f + "\n"
			      + "class Q {} class R extends Q {} System.out.println(new R() instanceof Q);\n"
			      + "String pre = \"letter \"; \"qw\".each() { System.out.println(pre + it); return it; };\n"
			      + "System.out.println(\"qwerty\".toList());\n"
			      + "Hashtable tab = new Hashtable(); tab[\"a\"] = \"b\"; System.out.println(tab[\"a\"]); System.out.println(tab);\n"
			      + "]\nEVAL 1 + 2\n]\nquit\n");
	// After the script's output, the names of the generated classes follow: P first, then a
	// script_ class.
	assertTrue(out.contains("\nhi from P\noracle.aurora.java.eval.P, oracle.aurora.java.eval.script_"), out);
	assertTrue(out.contains("\ntrue\noracle.aurora.java.eval.Q, oracle.aurora.java.eval.R, "), out);
	// each runs its block once per character, with it bound to that character. pre, declared
	// earlier on the same line, is visible inside the block.
	assertTrue(out.contains("\nletter q\nletter w\n"), out);
	assertTrue(out.contains("\n[q, w, e, r, t, y]\n"), out);
	// tab["a"] = "b" stores into the Hashtable, and tab["a"] reads the value back.
	assertTrue(out.contains("\nb\n{a=b}\n"), out);
	// The first ] answers at prompt 6. EVAL 1 + 2 gives 3. The second ] returns to script mode at
	// prompt 8.
	assertTrue(out.endsWith("6> top level eval mode\n7> 3\n8> script compile-run mode\n9> bye\n"), out);
    }

    @Test
    void aListPutReplacesAndAnUnknownMethodIsReported() throws Exception {
	String out = Run.main(Scripting.class, "java.util.List l = \"abc\".toList(); l[1] = \"X\"; System.out.println(l);\n"
			      + "System.out.println(\"abc\".foo());\nSystem.out.println(\"on\");\nquit\n");
	// l[1] = "X" replaces the b of [a, b, c] rather than inserting.
	assertTrue(out.contains("\n[a, X, c]\n"), out);
	// The unknown method is reported with its line number, and the next line still runs.
	assertTrue(out.contains(":1: Method foo not found in java.lang.String.\n"), out);
	assertTrue(out.contains("\non\n"), out);
    }

    @Test
    void aDeclaredVariableIsAssignedLater() throws Exception {
	// A variable declared without an initializer can be assigned by a later statement on the same
	// line.
	String out = Run.main(Scripting.class, "String s; s = \"set\"; System.out.println(s);\nquit\n");
	assertTrue(out.contains("\nset\noracle.aurora.java.eval.script_"), out);
    }
}
