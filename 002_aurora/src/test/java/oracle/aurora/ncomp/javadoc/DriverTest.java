package oracle.aurora.ncomp.javadoc;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The documentation driver run on a package and on a missing one.
 */
class DriverTest {
    int status = -1;

    void run(String... argv) {
	new Driver(new Configuration("javadoc", argv)) {
	    protected void exit() { status = getConfiguration().reportErrors(); }
	}.run();
    }

    @Test
    void aPackageIsDocumentedInHtml(@TempDir Path tmp) throws Exception {
	Files.createDirectories(tmp.resolve("src/p"));
	Files.createDirectories(tmp.resolve("out"));
	Files.writeString(tmp.resolve("src/p/G.java"), "package p;\n/** Says hello.\n * @author me */\n"
	    + "public class G implements Runnable {\n  /** Greets.\n   * @param n how often */\n"
	    + "  public String greet(int n) { return null; }\n  private int hidden;\n"
	    + "  public void run() {}\n}\nclass H extends G {}\n");
	run("-d", tmp.resolve("out").toString(), "-sourcepath", tmp.resolve("src").toString(), "-author", "p");
	assertEquals(0, status);
	String page = Files.readString(tmp.resolve("out/G.html"));
	assertTrue(page.contains("<dt>public class <b>G</b><dt>extends java.lang.Object"
				 + "<dt>implements java.lang.Runnable</dl>"), page);
	assertTrue(page.contains("<dd>Says hello.\n<dl><dt><b>Author:</b><dd>me</dl>"), page);
	assertTrue(page.contains("<pre>public String greet(int)</pre>\n<dl>\n<dd>Greets.\n"
				 + "<dl><dt><b>Parameters:</b><dd>n how often</dl>"), page);
	assertFalse(page.contains("hidden"));
	// H is not public
	assertFalse(Files.exists(tmp.resolve("out/H.html")));
	assertTrue(Files.readString(tmp.resolve("out/Package-p.html")).contains("<a href=\"G.html\">p.G</a>"));
	assertTrue(Files.readString(tmp.resolve("out/AllNames.html")).contains("<a href=\"G.html#greet\">greet(int)</a>. Method in p.G"));
	assertTrue(Files.exists(tmp.resolve("out/tree.html")));

	run("-d", tmp.resolve("out").toString(), "-sourcepath", tmp.resolve("src").toString(), "q");
	assertEquals(1, status);
    }
}
