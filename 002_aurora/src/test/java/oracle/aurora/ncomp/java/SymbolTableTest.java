/*
 * Runs SymbolTable's main with key/value arguments and compares what it prints.
 */
package oracle.aurora.ncomp.java;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class SymbolTableTest {

    @Test
    void mainListsWhatIsLeftInTheOrderItWasPut() {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	PrintStream saved = System.out;
	System.setOut(new PrintStream(buf, true));
	try {
	    // Read as pairs, b is rebound to 3 and keeps its first place, a is removed by "remove",
	    // and c is added, so b and c remain in that order.
	    SymbolTable.main(new String[] { "b", "1", "a", "2", "b", "3", "a", "remove", "c", "4" });
	} finally {
	    System.setOut(saved);
	}
	assertEquals(String.join(System.lineSeparator(), "-- table: {}", "-- key: b", "-- key: c",
				 "-- value: 3", "-- value: 4", ""), buf.toString());
    }
}
