package oracle.aurora.java.eval;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Runs a program's main with the input piped in, and gives what it printed.
 */
class Run {
    static String main(Class program, String input, String... args) throws Exception {
	InputStream in = System.in;
	PrintStream out = System.out;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	// The input is encoded with the platform's default charset.
	System.setIn(new ByteArrayInputStream(input.getBytes()));
	// Autoflush, so everything printed is in buf when main returns.
	System.setOut(new PrintStream(buf, true));
	try {
	    // The cast passes args as the single String[] parameter, not spread as varargs.
	    program.getMethod("main", String[].class).invoke(null, (Object)args);
	} finally {
	    System.setIn(in);
	    System.setOut(out);
	}
	return buf.toString();
    }
}
