/*
 * Compiles three demo packages to class files in a temporary directory before each test, then runs
 * jvmc tools in child JVMs whose working directory is that directory. The translator's C output is
 * checked for particular constructs, and, where /usr/bin/gcc exists, syntax-checked against the
 * headers it writes. A module specification yields package files, export and object lists, and
 * makefiles, and a bundling maker groups the C files. The small table builders write their C or
 * Java files, and a missing input ends a run with status 1. Paths such as classes, c or demo.spec
 * are relative, so they resolve inside the temporary directory.
 */
package oracle.aurora.ncomp.jvmc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The translation of class files to C, the module makefiles and the table builders, run as the README starts them. */
class TranslatorTest {
    /**
     * JUnit gives each test a fresh directory, so tests that reuse the output directory c do not
     * see each other's files.
     */
    @TempDir Path dir;

    /**
     * Two classes: fields, arithmetic, a loop, a switch, a try/catch, and calls from one to the other; and
     * the package chk of ordinary classes: an interface, an abstract class, subclasses, try/finally, a throw; and
     * the package more: synchronization, casts, nested handlers, switches, compares, arrays, fields and getters of
     * every kind, and (Uses) signatures that name classes of java.util.
     */
    @BeforeEach
    void compileDemo() throws Exception {
	Path src = Files.createDirectories(dir.resolve("src/demo"));
	Files.writeString(src.resolve("Counter.java"), "package demo;\npublic class Counter {\n"
	    + " private int count; static int total;\n public Counter(int start) { count = start; }\n"
	    + " public int add(int n) { count += n; total++; return count; }\n"
	    + " public static int sum(int[] a) { int s = 0; for (int i = 0; i < a.length; i++) s += a[i]; return s; }\n"
	    + " public static int kind(int k) { switch (k) { case 1: return 10; case 7: return 70; default: return -1; } }\n"
	    + " public static int safeDiv(int a, int b) { try { return a / b; } catch (ArithmeticException e) { return 0; } }\n"
	    + " public long mix(long x, double d) { return x * 3 + (long) d; }\n"
	    + " public static int at(short[] a, int i) { try { return a[i]; } catch (RuntimeException e) { return -1; } }\n}\n");
	Files.writeString(src.resolve("User.java"), "package demo;\npublic class User {\n"
	    + " public static int run() { Counter c = new Counter(1); return c.add(2) + Counter.sum(new int[] {1, 2}) + Counter.kind(7); }\n}\n");
	Path chk = Files.createDirectories(dir.resolve("src/chk"));
	Files.writeString(chk.resolve("Shape.java"), "package chk;\npublic interface Shape { String name(); double area(); }\n");
	Files.writeString(chk.resolve("Figure.java"), "package chk;\npublic abstract class Figure implements Shape {\n"
	    + " String label = \"figure\"; public String name() { return label; } public abstract double area();\n}\n");
	Files.writeString(chk.resolve("Rect.java"), "package chk;\npublic class Rect extends Figure {\n int w; long h;\n"
	    + " public Rect(int w, long h) { this.w = w; this.h = h; }\n public double area() { return w * h; }\n"
	    + " public String toString() { return name() + \" \" + w + \"x\" + h; }\n}\n");
	Files.writeString(chk.resolve("Square.java"), "package chk;\npublic class Square extends Rect {\n"
	    + " public Square(int s) { super(s, s); }\n public Square bigger(Square o) { return o.area() > area() ? o : this; }\n}\n");
	Files.writeString(chk.resolve("Calc.java"), "package chk;\npublic class Calc {\n"
	    + " static int parse(String s) { int r; try { r = Integer.parseInt(s); } catch (NumberFormatException e) { r = -1; } finally { s = null; } return r; }\n"
	    + " static int rows(int[][] g) { return g.length; }\n static String fail() { throw new IllegalStateException(\"no\"); }\n"
	    + " static String join(String a, int n) { StringBuffer b = new StringBuffer(a); b.append(n); return b.toString(); }\n"
	    + " static int calls;\n static double total(int n) { double t = 0; try { for (int i = 1; i <= n; i++) t += new Square(i).area(); } finally { calls++; } return t; }\n}\n");
	Path more = Files.createDirectories(dir.resolve("src/more"));
	Files.writeString(more.resolve("Mix.java"), "package more;\npublic class Mix {\n Object lock = new Object(); int n;\n"
	    + " synchronized int inc() { return ++n; }\n int guarded() { synchronized (lock) { n++; return n; } }\n"
	    + " static String kind(Object o) { return o instanceof String ? (String) o : \"other\"; }\n"
	    + " static int nested(String s) { try { try { return Integer.parseInt(s); } finally { s = null; } }"
	    + " catch (NumberFormatException e) { return -1; } catch (RuntimeException e) { return -2; } }\n"
	    + " static void fail(String m) { throw new IllegalStateException(m); }\n"
	    + " static int word(String s) { switch (s) { case \"a\": return 1; case \"b\": return 2; default: return 0; } }\n"
	    + " static int sparse(int k) { switch (k) { case 1: return 1; case 1000: return 2; case 100000: return 3; default: return 0; } }\n"
	    + " static int cmp(long a, double d, float f) { int c = 0; while (c < 10) { if (a > 3L) break; if (d < 2.0) break;"
	    + " if (f >= 1.5f) break; a++; d -= 1; f += 1; c++; } return c; }\n"
	    + " static Object[] objs(int n) { return new Object[n]; }\n static int[][] grid(int n) { return new int[n][n]; }\n"
	    + " static int loop(String[] a) { int r = 0; for (int i = 0; i < a.length; i++) { try { r += Integer.parseInt(a[i]); }"
	    + " catch (NumberFormatException e) { continue; } finally { r++; } } return r; }\n"
	    + " static int chars(String s) { int r = 0; for (int i = 0; i < s.length(); i++) r += s.charAt(i); return r; }\n"
	    + " static boolean test(boolean b, byte x, short y) { return b && x > y; }\n}\n");
	// Kinds gets, for each type i, a field fi and a getter fi(); use adds each getter's result
	// from i = 1 on, taking .length for the array types from i = 8. For i = 8 that is "long[] f8;
	// long[] f8() { return f8; }" and " r += k.f8().length;".
	StringBuilder kinds = new StringBuilder("package more;\npublic class Kinds {\n");
	StringBuilder use = new StringBuilder(" double use(Kinds k) { double r = k.f0() ? 1 : 0;");
	String[] types = {"boolean", "byte", "char", "short", "int", "long", "float", "double", "long[]", "double[]", "Object[]",
			  "char[]", "boolean[]", "byte[]", "short[]", "float[]", "String[][]"};
	for (int i = 0; i < types.length; i++) {
	    kinds.append(" ").append(types[i]).append(" f").append(i).append("; ").append(types[i]).append(" f").append(i)
		.append("() { return f").append(i).append("; }\n");
	    if (i > 0) use.append(" r += k.f").append(i).append("()").append(i > 7 ? ".length;" : ";");
	}
	// The assignments write fields of boolean, char, long, long[] and String[][] type through
	// another instance.
	Files.writeString(more.resolve("Kinds.java"), kinds + use.toString()
	    + " k.f0 = true; k.f2 = 'x'; k.f5 = 5L; k.f8 = new long[2]; k.f16 = new String[1][1]; return r; }\n}\n");
	Files.writeString(more.resolve("Uses.java"), "package more;\npublic class Uses {\n int[] ia; String[] sa;\n"
	    + " int size(java.util.List l) { return l.size(); }\n java.util.Vector make() { return new java.util.Vector(); }\n"
	    + " int[] all() { return ia; }\n int n() { return all().length + sa.length; }\n}\n");
	// --release 8 fixes the class file format and API to Java 8; all sources go into one javac run
	// so the packages can refer to each other.
	List<String> javac = new ArrayList<>(Arrays.asList("--release", "8", "-d", dir.resolve("classes").toString(),
	    src.resolve("Counter.java").toString(), src.resolve("User.java").toString()));
	for (String c : new String[] {"Shape", "Figure", "Rect", "Square", "Calc"}) javac.add(chk.resolve(c + ".java").toString());
	for (String c : new String[] {"Mix", "Kinds", "Uses"}) javac.add(more.resolve(c + ".java").toString());
	// 0 means javac compiled every file.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])));
    }

    String run(String c, String... args) throws Exception {
	// Runs the tool expecting exit status 0.
	return run(0, c, args);
    }

    /** Runs the main of jvmc's class c in dir, with the demo classes on its class path, and gives its output. */
    String run(int status, String c, String... args) throws Exception {
	// Output directories c, m, t and w are created before every run, so each -d target exists when
	// the tool starts.
	for (String d : new String[] {"c", "m", "t", "w"}) Files.createDirectories(dir.resolve(d));
	// The compiled demo classes are appended to the test class path; c is a simple class name in
	// the jvmc package.
	List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
	    System.getProperty("java.class.path") + File.pathSeparator + dir.resolve("classes"), "oracle.aurora.ncomp.jvmc." + c));
	cmd.addAll(Arrays.asList(args));
	Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
	String out = new String(p.getInputStream().readAllBytes());
	// A wrong exit status fails the test with the tool's output as the message.
	assertEquals(status, p.waitFor(), out);
	return out;
    }

    String read(String name) throws Exception {
	return Files.readString(dir.resolve(name));
    }

    /**
     * more.Uses is left out; only the -wideTypeTranslation test adds it, through extra.
     */
    static final String[] CLASSES = {"demo.Counter", "demo.User", "chk.Shape", "chk.Figure", "chk.Rect", "chk.Square",
				     "chk.Calc", "more.Mix", "more.Kinds"};

    /** Translates the classes with the README's options, the extra ones first, into the directory d. */
    void translate(String d, String... extra) throws Exception {
	// The order is fixed options, then the extra options and classes, then CLASSES.
	List<String> args = new ArrayList<>(Arrays.asList("-classpath", "classes", "-d", d, "-auroraInteropMode",
	    "-emitStructsAndAccessors", "-useFragileAssumptions", "-timestamp", "1a2b"));
	args.addAll(Arrays.asList(extra));
	args.addAll(Arrays.asList(CLASSES));
	run("Translator", args.toArray(new String[0]));
    }

    String[] cFiles(String... classes) {
	// demo.Counter maps to demo_Counter.c.
	return Arrays.stream(classes).map(c -> c.replace('.', '_') + ".c").toArray(String[]::new);
    }

    @Test
    void classFilesTranslateToCThatGccAcceptsAgainstTheWrittenHeaders() throws Exception {
	translate("c");
	String counter = read("c/demo_Counter.c");
	// The regular expression requires a null check right after JTC_TRY and before the short array
	// load, as the try around a[i] in at produces.
	assertTrue(counter.contains("itemp0 = EOADD_EOSB4_EOSB4(ctx, itemp0, itemp1);")
		   && counter.contains(" LOOP_4: ;") && counter.contains("JTC_GOTO(LOOP_4);")
		   && counter.contains("switch (itemp0) {") && counter.contains("JTC_TRY();")
		   && counter.contains("JVMC_DIV_EOSB4_EOSB4(ctx, itemp0, itemp1, itemp0);")
		   && counter.matches("(?s).*JTC_TRY\\(\\);\\s*\\{\\s*JTC_CHECK_NOT_NULL\\(\\w+\\);\\s*JTC_SALOAD.*"), counter);
	// User's private header maps its call to Counter.sum onto Counter's method.
	assertTrue(read("c/demo_User_private.h").contains("#define JTCS_sum JTCMCALL_demo_Counter__sum__"));
	assertTrue(read("c/common.h").contains("#include \"jtc.h\""));
	assertTrue(read("c/chk_Shape.c").contains("JTC_RETURNING_JTCSTRUCT_JAVA_LANG_STRING(JTC_ABSTRACT_CALL());"));
	assertTrue(read("c/chk_Calc_private.h").contains("JTC_DEFINE_PIC(jtc_fptr_jtcstruct_java_lang_String, 5);"));
	assertTrue(read("c/chk_Square_private.h").matches("(?s).*#include \"chk_Square_public.h\".*STATICF jtcstruct_chk_Square\\* JTCFV_bigger\\(.*"));
	// split gives two pieces only when the include appears exactly once with text after it.
	assertEquals(2, read("c/chk_Rect_private.h").split("#include \"chk_Rect_public.h\"").length);
	assertTrue(read("c/chk_Calc.c").contains("JTC_CLEANUP_ON_TRY_AND_GOTO(1, LOOP_"));
	// Every translated file is syntax-checked together against the headers written beside them.
	gcc("c", cFiles(CLASSES));
    }

    /** With -wideTypeTranslation, a method whose signature names a class of java.util compiles too. */
    @Test
    void wideTypeTranslationTypesObjectArgumentsAndResultsAsObjects() throws Exception {
	// more.Uses goes in through extra, so it is translated along with CLASSES.
	translate("w", "-wideTypeTranslation", "more.Uses");
	assertTrue(read("w/more_Uses_private.h").contains("jtc_object"));
	gcc("w", cFiles(CLASSES));
	// more_Uses.c is checked in a run of its own.
	gcc("w", "more_Uses.c");
    }

    /** Without vtables (-noUseVtbls) the classes translate too. */
    @Test
    void theClassesTranslateWithoutVtables() throws Exception {
	// This test reuses c, which is safe because each test has a fresh directory.
	translate("c", "-noUseVtbls");
	gcc("c", cFiles(CLASSES));
    }

    /** gcc -fsyntax-only accepts the C files f of the directory d against its headers and the run time's stand-in. */
    void gcc(String d, String... f) throws Exception {
	// Without gcc at this path the check is skipped silently, and only the assertions on the text
	// stay.
	if (!new File("/usr/bin/gcc").canExecute()) return;
	// -fsyntax-only writes no objects. The headers come from the output directory d and from a
	// stubs directory resolved against the test JVM's working directory.
	List<String> cmd = new ArrayList<>(Arrays.asList("gcc", "-fsyntax-only", "-I", ".", "-I", new File("../stubs/src/main/c").getAbsolutePath()));
	cmd.addAll(Arrays.asList(f));
	Process gcc = new ProcessBuilder(cmd).directory(dir.resolve(d).toFile()).redirectErrorStream(true).start();
	String out = new String(gcc.getInputStream().readAllBytes());
	assertEquals(0, gcc.waitFor(), out);
    }

    @Test
    void aModuleSpecificationGivesThePackageFilesAndMakefiles() throws Exception {
	Files.writeString(dir.resolve("demo.spec"), "package demo;\nimport demo.Counter;\nimport demo.User;\n");
	Files.createDirectories(dir.resolve("lib/x"));
	Files.createDirectories(dir.resolve("utl/dumpclasses"));
	// Listing demo/User here marks User as definers' rights in the .cfg, while Counter's entry
	// stays empty.
	Files.writeString(dir.resolve("utl/dumpclasses/definers.classes"), "demo/User\n");
	// -setenv takes a name and a value. LIB_PATH lib/x/, BUILD_DIR b and OBJ_EXT o combine into
	// lib/x/b/demo_Counter.o in demo.objs, and TIMESTAMP 1a2b appears in the export names.
	String[] env = {"-setenv", "OBJ_EXT", "o", "-setenv", "LIB_PATH", "lib/x/", "-setenv", "BUILD_DIR", "b",
			"-setenv", "TIMESTAMP", "1a2b", "-setenv", "MAX_BUNDLE_SIZE", "1"};
	List<String> args = new ArrayList<>(Arrays.asList("-classpath", "classes", "-d", "m"));
	args.addAll(Arrays.asList(env));
	args.add("demo.spec");
	run("Module", args.toArray(new String[0]));
	assertTrue(read("m/demo.cfg").matches("(?s)package demo;\\s*class Counter extends Object \\{\\s*\\}\\s*class User extends Object \\{.*boolean isDefinersRights = true;.*"), read("m/demo.cfg"));
	assertEquals("jtcentry_1a2b_demo_Counter\njtcentry_1a2b_demo_User\n", read("m/demo.export"));
	assertEquals("lib/x/b/demo_Counter.o\nlib/x/b/demo_User.o\n", read("m/demo.objs"));
	assertTrue(read("m/module-source-list.mk").contains("JVMC_C_FILE_LIST =  demo_Counter.c  demo_User.c"));
	assertTrue(read("m/timestamp.mk").contains("-timestamp  1a2b"));
	assertTrue(read("m/ncfp.c").contains("(jtc_text_star) \"demo/Counter\""));
	gcc("m", "ncfp.c");
	// Slot 3 holds the -d value, so the same arguments send TimeSavingMaker's output to t.
	args.set(3, "t");
	run("TimeSavingMaker", args.toArray(new String[0]));
	// With MAX_BUNDLE_SIZE 1, the test expects two bundles, demo.c and demo_1.c, with User's C
	// included in the second.
	assertTrue(read("t/demo_1.c").contains("#include \"demo_User.c\""));
	assertTrue(read("t/module-source-list.mk").contains("JVMC_C_FILE_LIST =  demo.c  demo_1.c"));
	// The last argument is the spec; a file that is not there must end the run with status 1 and
	// name the file.
	args.set(args.size() - 1, "missing.spec");
	assertTrue(run(1, "Module", args.toArray(new String[0])).contains("Can't read: missing.spec"));
    }

    @Test
    void theTableBuildersWriteTheirC() throws Exception {
	run("CConstantPool", "hello", "world");
	// The test expects "world", the second argument, to appear as constant 1.
	assertTrue(read("global-constants.c").contains("JTC_INIT_CONSTANT(1, \"world\");"));
	run("VMInteropApplicationInitializerBuilder", "demo.Counter");
	assertTrue(read("ncfp.c").contains("(lgenfp_t) jtcentry_demo_Counter"));
	// FunctionMain and ClassInitFunction print their C to standard output, which run returns.
	assertTrue(run("FunctionMain", "demo.Counter", "demo.User").contains("Counter__init(env);\n  User__init(env);\n }\n run(env);"));
	assertTrue(run("ClassInitFunction").contains("void test__init(jtc_context ctx) {\n test_InitVtbl(ctx);\n test_clinit(ctx);\n}"));
	Files.writeString(dir.resolve("objects.sc"), "(define-object jonobj (desc \"java.lang.Object\"))\n");
	Files.writeString(dir.resolve("methods.sc"), "; natives\n(define-java-native jonobj-hash-code (java-name \"java.lang.Object.hashCode\") (java-sig \"()I\"))\n");
	// The first file defines objects and the second native methods. The expected output turns the
	// hyphens of jonobj-hash-code into underscores and takes the Java class from the object's
	// description.
	run("SystemNativeMethodInfoBuilder", "objects.sc", "methods.sc");
	String info = read("SystemNativeMethodInfo.java");
	assertTrue(info.contains("cNames = {\"jonobj_hash_code\"};") && info.contains("javaClasses = {\"java.lang.Object\"};"), info);
	// A missing methods file ends the run with status 1 and names the file.
	assertTrue(run(1, "SystemNativeMethodInfoBuilder", "objects.sc", "missing-methods.sc").contains("Can't read: missing-methods.sc"));
	// After the failed run, the file from the successful one still holds the same class list.
	assertTrue(read("SystemNativeMethodInfo.java").contains("javaClasses = {\"java.lang.Object\"};"));
    }
}
