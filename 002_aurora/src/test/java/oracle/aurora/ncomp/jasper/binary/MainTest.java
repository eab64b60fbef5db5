/*
 * Runs jasper.binary.Main in a child JVM whose class path is the test's own plus a temporary
 * directory, and whose stdout and stderr are merged into one string. One test checks the verbose
 * trace of loading a JDK class and the message for a missing one. The other compiles a small
 * interface into that directory, has the demo stub generator write stubs for it and for Runnable,
 * and checks the files' headers, names and bodies, then parses every generated Java file with
 * javac.
 */
package oracle.aurora.ncomp.jasper.binary;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.source.util.JavacTask;

class MainTest {
    /**
     * JUnit gives each test a fresh directory. It serves as the child's working directory, so
     * generated files land there, and as a class path entry.
     */
    @TempDir Path dir;

    /**
     * What the program prints, started in a process of its own (it ends with System.exit).
     */
    String run(String... args) throws Exception {
	// Four fixed slots hold the java executable, -cp, the class path and Main's name; the caller's
	// arguments are copied after them.
	String cmd[] = new String[args.length + 4];
	cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
	cmd[1] = "-cp";
	// dir is appended so classes compiled into it, such as demo.Shape, are found by the child.
	cmd[2] = System.getProperty("java.class.path") + File.pathSeparator + dir;
	cmd[3] = Main.class.getName();
	System.arraycopy(args, 0, cmd, 4, args.length);
	Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
	// All output is read before waitFor, so the child cannot block on a full pipe while the test
	// waits for it to end.
	String out = new String(p.getInputStream().readAllBytes());
	p.waitFor();
	return out;
    }

    @Test
    void theClassesNamedAreLoadedFromTheirClassFiles() throws Exception {
	// A missing class is reported with a message while the run goes on, which the checks below
	// expect alongside the trace for java.util.Vector.
	String out = run("-verbose", "java.util.Vector", "no.such.Cls");
	assertTrue(out.contains("-- parseClassFiles fileName: java.util.Vector\n"), out);
	assertTrue(out.contains("-- getEnv.classes after loading class java.util.Vector\n"), out);
	assertTrue(out.contains("binary class definition not found: no.such.Cls\n"), out);
    }

    /**
     * The stubs of Runnable and of an interface of several methods, and a closure class per
     * method; the Java files start with their package and imports, and parse.
     */
    @Test
    void theDemoStubGeneratorWritesTheStubsOfAClass() throws Exception {
	Files.createDirectories(dir.resolve("demo"));
	Files.writeString(dir.resolve("demo/Shape.java"), "package demo;\npublic interface Shape {\n"
			  + " int area(int scale, long[] sizes);\n String name();\n"
			  + " void draw(Shape other) throws java.io.IOException;\n}\n");
	JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
	// Without -d, javac writes demo/Shape.class next to its source, inside the package directory
	// under dir that is on the child's class path. --release 8 fixes the class file format and API
	// to Java 8, and 0 means the compile succeeded.
	assertEquals(0, javac.run(null, null, null, "--release", "8", dir.resolve("demo/Shape.java").toString()));
	// -forEachClass is followed by the generator class, then the classes it is applied to, in that
	// order.
	run("-forEachClass", "oracle.aurora.ncomp.jasper.binary.test.DemoStubGenerator", "java.lang.Runnable", "demo.Shape");
	// The end of a comment followed at once by the package line shows that each generated Java
	// file's header comment closes just before its package declaration.
	String pkg = " */\npackage oracle.aurora.ncomp.jasper.binary.test;\n";
	assertTrue(Files.readString(dir.resolve("Runnable_impl.java"))
		   .contains(pkg + "import java.lang.Runnable;\n\n"));
	assertTrue(Files.readString(dir.resolve("Runnable_impl.java")).contains(" Runnable delegee;\n void run() {\n"));
	assertTrue(Files.readString(dir.resolve("Runnable_impl.java")).contains("   new Closure_run__().apply();\n"));
	assertTrue(Files.readString(dir.resolve("ShapeAccessor.java")).contains(pkg + "import demo.Shape;\n"));
	assertTrue(Files.readString(dir.resolve("Closure_name__.java")).contains(pkg + "\n/** generated */\n"));
	// Besides the Java files, each interface gets .c and .h files. Closure names carry the method
	// name and its mangled argument types: area(int, long[]) gives Closure_area_int__long___, and
	// draw(Shape) gives Closure_draw_demo_Shape_.
	for (String f : new String[] { "RunnableAccessor.java", "Runnable_impl.c", "Runnable_impl.h", "Closure_run__.java",
				       "Shape_impl.java", "ShapeAccessor.java", "Shape_impl.c", "Shape_impl.h",
				       "Closure_area_int__long___.java", "Closure_draw_demo_Shape_.java" }) {
	    assertTrue(Files.exists(dir.resolve(f)), f);
	}
	DiagnosticCollector<JavaFileObject> errors = new DiagnosticCollector<>();
	// Only parse is run, not full compilation, so only syntax errors are reported; names the
	// generated code refers to need not resolve.
	try (Stream<Path> files = Files.list(dir)) {
	    ((JavacTask) javac.getTask(null, null, errors, null, null, javac.getStandardFileManager(null, null, null)
		.getJavaFileObjectsFromPaths(files.filter(f -> f.toString().endsWith(".java")).toList()))).parse();
	}
	assertEquals(List.of(), errors.getDiagnostics());
    }
}
