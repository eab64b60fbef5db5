/*
 * Runs the mains of the method-table classes and of CallableTest through Run.main, matching what
 * they print. It also uses the synchronized-view and list helpers directly.
 */
package oracle.aurora.java.eval;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The mains of the generic functions' method tables, and of CallableTest.
 */
class MethodsTest {

    @Test
    void theMethodTablesDispatchOnTheirArguments(@TempDir Path dir) throws Exception {
	String getAt = Run.main(GetAtMethods.class, "");
	// The backreference \1 requires the last line to print the same Object identity as the first.
	assertTrue(getAt.matches("-- test GetAt: (java.lang.Object@\\w+)\n-- test GetAt: null\n"
				 + "-- test GetAt: null\n-- test GetAt: two\n-- test GetAt: \\1\n"), getAt);
	Path f = dir.resolve("lines");
	Files.writeString(f, "adam\nbob\nadrian\n");
	// Of the three lines written, only adam and adrian come back, joined with no separator and
	// ended by one newline.
	assertEquals("adamadrian\n", Run.main(FilterLineMethods.class, "", f.toString()));
	String each = Run.main(EachMethods.class, "", "x");
	assertTrue(each.startsWith("-- arg: x\n-- arg: java.lang.Object@"), each);
	assertTrue(each.contains("-- arg: foo\n-- arg: 44\n-- arg: 2.3\n-- arg: 2.5\n-- arg: 45.0\n"), each);
	// SizeMethods' main prints nothing.
	assertEquals("", Run.main(SizeMethods.class, ""));
	String callable = Run.main(CallableTest.class, "");
	assertTrue(callable.startsWith(" aaabbb\n-- cloned Callable class: class oracle.aurora.java.eval.CallableTest\n"
				       + "-- mayBeCall count: 2\n"), callable);
	assertTrue(callable.endsWith(" pppqqq\n"), callable);
    }

    @Test
    void synchronizedViewsCanBeChanged() {
	// wrap gives an untyped view that is cast to List, and add must still work through it.
	List l = (List) AsSynchronized.wrap(new ArrayList());
	l.add("x");
	Map m = (Map) AsSynchronized.wrap(new HashMap());
	m.put("k", l);
	// The map prints the list it holds, including the element added through the list view.
	assertEquals("{k=[x]}", m.toString());
	// toList splits a string into its one-character strings.
	assertEquals(List.of("a", "b"), ToList.toList("ab"));
    }
}
