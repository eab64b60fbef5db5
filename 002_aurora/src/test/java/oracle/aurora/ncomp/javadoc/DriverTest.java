/*
 * Runs the documentation driver in process, with exit overridden to record the error count as
 * status, on a two-file package. It checks the HTML written for a class, an interface, the package
 * page, the name index and the tree. A run on a package that does not exist must end with status
 * 1. A separate JVM checks that the real entry point exits with 1 on an unknown flag.
 */
package oracle.aurora.ncomp.javadoc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The documentation driver run on a package (an interface, a class implementing it and a
 * subclass), on a missing one and with an invalid flag.
 */
class DriverTest {
    /**
     * Stays -1 unless exit runs, so a driver that never reaches exit fails the status assertions.
     */
    int status = -1;

    void run(String... argv) {
	new Driver(new Configuration("javadoc", argv)) {
	    // Overriding exit keeps the test JVM alive and records the number of reported errors in
	    // place of an exit code.
	    protected void exit() { status = getConfiguration().reportErrors(); }
	}.run();
    }

    @Test
    void aPackageIsDocumentedInHtml(@TempDir Path tmp) throws Exception {
	Files.createDirectories(tmp.resolve("src/p"));
	Files.createDirectories(tmp.resolve("out"));
	Files.writeString(tmp.resolve("src/p/G.java"), "package p;\n/** Says hello.\n * @author me */\n"
	    + "public class G implements Runnable, A {\n  /** Greets.\n   * @param n how often */\n"
	    + "  public String greet(int n) { return null; }\n  private int hidden;\n"
	    + "  public void run() {}\n}\nclass H extends G {}\n");
	Files.writeString(tmp.resolve("src/p/A.java"), "package p;\npublic interface A {\n  int K = 1;\n"
	    + "  String greet(int n);\n}\n");
	// -author makes the @author tag appear, and p is the package documented.
	run("-d", tmp.resolve("out").toString(), "-sourcepath", tmp.resolve("src").toString(), "-author", "p");
	assertEquals(0, status);
	String page = Files.readString(tmp.resolve("out/G.html"));
	assertTrue(page.contains("<dt>public class <b>G</b><dt>extends java.lang.Object"
				 + "<dt>implements java.lang.Runnable, <a href=\"A.html\">p.A</a></dl>"), page);
	assertTrue(page.contains("<dd>Says hello.\n<dl><dt><b>Author:</b><dd>me</dl>"), page);
	assertTrue(page.contains("<pre>public String greet(int)</pre>\n<dl>\n<dd>Greets.\n"
				 + "<dl><dt><b>Parameters:</b><dd>n how often</dl>"), page);
	// The private field leaves no trace on the page.
	assertFalse(page.contains("hidden"));
	// H is not public
	assertFalse(Files.exists(tmp.resolve("out/H.html")));
	assertTrue(Files.readString(tmp.resolve("out/Package-p.html")).contains("<a href=\"G.html\">p.G</a>"));
	String index = Files.readString(tmp.resolve("out/AllNames.html"));
	assertTrue(index.contains("<a href=\"G.html#greet\">greet(int)</a>. Method in p.G"), index);
	// an interface's members are public without saying so
	page = Files.readString(tmp.resolve("out/A.html"));
	assertTrue(page.contains("<pre>public static final int K</pre>"), page);
	assertTrue(page.contains("<pre>public abstract String greet(int)</pre>"), page);
	assertTrue(index.contains("<a href=\"A.html#K\">K</a>. Variable in p.A"), index);
	assertTrue(index.contains("<a href=\"A.html#greet\">greet(int)</a>. Method in p.A"), index);
	assertTrue(Files.exists(tmp.resolve("out/tree.html")));

	// q has no sources under src, so the run reports an error and ends with status 1.
	run("-d", tmp.resolve("out").toString(), "-sourcepath", tmp.resolve("src").toString(), "q");
	assertEquals(1, status);
    }

    /** The driver, started as the README starts it, ends an invalid flag's run with status 1. */
    @Test
    void anInvalidFlagEndsTheRunWithStatusOne() throws Exception {
	// A child JVM is used because the real main ends the process; its exit code is the status
	// checked.
	Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				       Driver.class.getName(), "-bogus").redirectErrorStream(true).start();
	String out = new String(p.getInputStream().readAllBytes());
	// The output is the assertion's message, so a failure shows what the driver printed.
	assertEquals(1, p.waitFor(), out);
	assertTrue(out.startsWith("javadoc: invalid flag: -bogus"), out);
    }
}
