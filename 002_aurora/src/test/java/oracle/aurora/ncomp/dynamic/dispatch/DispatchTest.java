/*
 * Runs the dispatch demos' main methods with System.out captured and compares the printed lines,
 * then exercises DiscriminatorTable directly. The run helper redirects System.out into a buffer,
 * invokes main by reflection, restores the stream in finally and splits what was printed into
 * lines. The Utilities run is repeated with "verbose", whose static flag is reset afterwards so
 * the rest of the JVM is unaffected. The table test relies on keys being matched by identity, on
 * clones that do not share removals, and on keys() and elements() walking the entries in the same
 * order.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DispatchTest {

    /**
     * The lines that a class's main prints.
     */
    static List<String> run(String className, String... args) throws Exception {
	// getMethod finds only a public main(String[]); setAccessible turns off the language access
	// check so the call still goes through if the declaring class is not public.
	Method main = Class.forName(className).getMethod("main", String[].class);
	main.setAccessible(true);
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	PrintStream saved = System.out;
	// Autoflush makes every println reach buf at once. The old stream is kept so the finally block
	// can put it back even when main throws, and later tests still print to the console.
	System.setOut(new PrintStream(buf, true));
	try {
	    // The receiver is null because main is static. The cast to Object passes the array as
	    // main's single argument instead of spreading it over invoke's varargs.
	    main.invoke(null, (Object)args);
	} finally {
	    System.setOut(saved);
	}
	// lines() splits on \n, \r or \r\n, so the comparisons do not depend on the platform's line
	// separator.
	return buf.toString().lines().toList();
    }

    @Test
    void theDemosDispatchOnTheClassesOfTheirArguments() throws Exception {
	// The first four lines are compared exactly. The fifth holds a timing, so only its fixed
	// prefix is checked.
	List<String> test = run("oracle.aurora.ncomp.dynamic.dispatch.test.Test");
	assertEquals(List.of("Syntax and Syntax z = x + y;foo()",
			     "Expression and Statement foo()z = x + y;",
			     "Syntax and Syntax z = x + y;z = x + y;",
			     "Expression and Expression foo()foo()"), test.subList(0, 4));
	assertTrue(test.get(4).startsWith("a mill takes msecs: "));
	assertEquals(List.of("-- (IsOdd.test(e)): false", "-- (IsOdd.test(e)): false",
			     "-- (Delta.test(str,2)): false", "-- (Delta.test(e,2)): false"),
		     test.subList(5, 9));
	// Only the last nine lines of Utilities' output are compared; whatever it prints before them
	// is not checked.
	List<String> calls = List.of("-- DemoGFStatement: break;", "-- DemoGFObject ",
	    "-- DemoGFStatement: break;", "-- DemoGFObject ",
	    "-- discriminator.table: {oracle.aurora.ncomp.dynamic.dispatch.DiscriminatorTable}",
	    "-- DoubleDispTestObjectObject", "-- DoubleDispTestStatementExpression: break;xx",
	    "-- DoubleDispTestObjectObject", "-- DoubleDispTestStatementExpression: break;xx");
	List<String> out = run("oracle.aurora.ncomp.dynamic.dispatch.Utilities");
	assertEquals(calls, out.subList(out.size() - calls.size(), out.size()));
	// verbose traces the method combination and the effective method of each cache miss
	List<String> traced;
	// Utilities.verbose is static and outlives the run, so it is cleared in finally even when the
	// run fails; otherwise later runs in the same JVM would trace as well.
	try {
	    traced = run("oracle.aurora.ncomp.dynamic.dispatch.Utilities", "verbose");
	} finally {
	    Utilities.verbose = false;
	}
	assertTrue(traced.contains("eff: {oracle.aurora.ncomp.dynamic.dispatch."
	    + "DoubleDispTestStatementExpression kind=0 {oracle.aurora.ncomp.tree.Statement, "
	    + "oracle.aurora.ncomp.tree.Expression}}"), traced.toString());
	// split(":")[0] keeps the text before the first colon, so only lines beginning "eff:" are
	// counted, and exactly four are expected.
	assertEquals(4, Collections.frequency(traced.stream().map(l -> l.split(":")[0]).toList(),
					      "eff"));
    }

    @Test
    void theTableFindsKeysByIdentityAndItsCopyIsItsOwn() {
	DiscriminatorTable t = new DiscriminatorTable(3);
	Object keys[] = new Object[40];
	for (int i = 0 ; i < keys.length ; i++) {
	    // Odd slots get 20 distinct String objects that are all equal to "k". A table keyed by
	    // equals would collapse them into one entry, so a size of 40 shows lookup by identity, and
	    // a fresh "k" finds nothing.
	    keys[i] = (i % 2 == 0) ? Integer.valueOf(i) : new String("k");
	    t.put(keys[i], "v" + i);
	}
	assertEquals(40, t.size());
	assertNull(t.get(new String("k")));
	assertEquals("v5", t.get(keys[5]));
	// Removing keys[5] from the clone leaves it in t, so the clone does not share its entries'
	// removal with the original.
	DiscriminatorTable copy = (DiscriminatorTable)t.clone();
	assertEquals("v5", copy.remove(keys[5]));
	assertEquals("v5", t.get(keys[5]));
	assertEquals(39, copy.size());
	// keys and values come in the same order, one of each per entry
	java.util.Enumeration k = t.keys(), v = t.elements();
	int n = 0;
	// n counts the keys. Each value from elements() must be the very object get returns for the
	// key taken in the same step, so both enumerations walk the entries in one order.
	for ( ; k.hasMoreElements() ; n++) {
	    Object key = k.nextElement();
	    assertSame(t.get(key), v.nextElement());
	}
	assertEquals(40, n);
	assertFalse(v.hasMoreElements());
	// Once all 40 keys are consumed, a further nextElement throws rather than returning null.
	assertThrows(java.util.NoSuchElementException.class, k::nextElement);
    }
}
