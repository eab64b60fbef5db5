/*
 * Parses source text in memory, checks and compiles each class defined from it into class-file
 * bytes keyed by class name, and loads those bytes in a loader with no parent. The main test
 * compiles the same text with the JDK's compiler into a temporary directory and compares the
 * strings that static methods return under both. The other tests load single classes: one whose
 * method body needs wide branches and wide constant loads, and one that was given a member that is
 * not a source member.
 */
package oracle.aurora.ncomp.javac;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.tools.ToolProvider;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassPath;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Classes compiled from source text, as java.eval's Bytecodes.compileSourceClass compiles
 * them, are defined by a class loader (which verifies them) and give what the JDK's own
 * compiler makes of the same source.
 */
class CompileTest {
    /**
     * Jobs is the only public class, so javac needs the text in a file named Jobs.java; the
     * trailing empty element makes the text end with a newline.
     */
    static final String SRC = String.join("\n",
	"interface Shape { int area(); }",
	"class Base {",
	"  protected int k; static int count;",
	"  Base(int k) { this.k = k; count++; }",
	"  int twice() { return 2 * k; }",
	"  String name() { return \"base\"; }",
	"}",
	"class Square extends Base implements Shape {",
	"  Square(int s) { super(s); }",
	"  public int area() { return k * k; }",
	"  String name() { return \"square\" + super.name(); }",
	"}",
	"class Oops extends Exception { Oops(String m) { super(m); } }",
	"public class Jobs {",
	"  static final int LIMIT = 10; static long total = 1; int[] data = {3, 1, 2};",
	"  static String arith() {",
	"    byte b = 100; b += 100; short s = (short) 40000; char c = 'A'; c++;",
	"    int i = 7; long l = 1L << 40; float f = 1.5f; double d = 2.25;",
	"    i = i * 3 - 4 / 2 % 3; i <<= 2; i >>= 1; i >>>= 1; i ^= 5; i |= 8; i &= 0x1f;",
	"    l = l / 3 + l % 7 - (l >> 3) + (l >>> 60) + (-l ^ ~l);",
	"    f = f * 2 / 3 + f % 1; d = d * d - d / 4 + (double) f;",
	"    return b + \" \" + s + \" \" + c + \" \" + (int) c + \" \" + i + \" \" + l + \" \" + f",
	"      + \" \" + d + \" \" + (i > 3 && l < 0 || !(f >= d)) + (char) (c + 1) + (i++)",
	"      + (++i) + (l--) + (-d) + (f != f) + (d / 0) + (int) 1e10 + (long) -2.5f;",
	"  }",
	"  static String loops() {",
	"    int n = 0;",
	"    for (int i = 0; i < LIMIT; i++) { if (i % 3 == 0) continue; n += i; }",
	"    int j = 0; while (j < 5) { j++; if (j == 4) break; }",
	"    int k = 0; do { k += 2; } while (k < 7);",
	"    outer: for (int a = 0; a < 5; a++) for (int b = 0; b < 5; b++) {",
	"      if (a * b > 6) break outer; n++; }",
	"    return n + \" \" + j + \" \" + k;",
	"  }",
	"  static String sw(int x) {",
	"    switch (x) { case 1: return \"one\"; case 2: case 3: return \"few\";",
	"      default: return \"many\"; case 4: break; }",
	"    switch (x * 1000) { case 1000: return \"k\"; case -5000000: return \"neg\";",
	"      case 4000: x = 99; }",
	"    return \"x\" + x;",
	"  }",
	"  static String switches() {",
	"    String r = \"\"; for (int i = 0; i < 6; i++) r += sw(i) + \",\"; return r + sw(-5000);",
	"  }",
	"  static String arrays() {",
	"    int[] a = new int[5]; for (int i = 0; i < a.length; i++) a[i] = i * i;",
	"    int[][] m = new int[3][4]; m[1][2] = 7; a[2] += 10; a[3]++;",
	"    String[] s = {\"x\", \"y\"}; long[] ls = {1, 2}; ls[1] <<= 3;",
	"    char[] cs = new char[2]; cs[0] = 'q'; double[] ds = {1.5}; ds[0]--;",
	"    return a[2] + \" \" + a[3] + \" \" + m[1][2] + m.length + m[0].length + s[1] + s.length",
	"      + ls[1] + cs[0] + ds[0] + new Jobs().data[2];",
	"  }",
	"  static String objects() {",
	"    Square q = new Square(4); Shape sh = q; Base bb = q; Object o = sh;",
	"    return q.area() + \" \" + sh.area() + \" \" + bb.twice() + \" \" + bb.name() + \" \"",
	"      + Base.count + \" \" + (o instanceof Shape) + (o instanceof String) + ((Base) o).k;",
	"  }",
	"  static int thrower(int x) throws Oops { if (x > 2) throw new Oops(\"big\" + x); return x; }",
	"  static String exceptions() {",
	"    String r = \"\";",
	"    for (int i = 0; i < 5; i++) {",
	"      try { r += thrower(i); if (i == 1) continue; if (i == 4) break; r += \";\"; }",
	"      catch (Oops e) { r += e.getMessage(); }",
	"      finally { r += \"f\"; }",
	"    }",
	"    try { Object o = \"s\"; Integer n = (Integer) o; } catch (ClassCastException e) { r += \"cce\"; }",
	"    try { int[] a = new int[1]; a[2] = 1; } catch (RuntimeException e) { r += \"bounds\"; }",
	"    return r + fin(1) + fin(2) + total;",
	"  }",
	"  static int fin(int x) {",
	"    try { if (x == 1) return 10; total++; } finally { total += 100; } return (int) total;",
	"  }",
	"  static String sync() {",
	"    Object lock = new Object(); int n = 0;",
	"    synchronized (lock) { n++; }",
	"    synchronized (lock) { try { n += 10; throw new RuntimeException(); }",
	"      catch (RuntimeException e) { n += 100; } }",
	"    return \"\" + n + cond(3) + cond(-3) + cond(0);",
	"  }",
	"  static String cond(int x) { return x > 0 ? \"pos\" : x < 0 ? \"neg\" : \"zero\"; }",
	"}",
	"interface Named { String nm(); }",
	"class More implements Named {",
	"  static int sc; static String log = \"\"; int v;",
	"  static { int a = 3; log += a; } static { log += \"b\"; }",
	"  public String nm() { return \"more\" + v; }",
	"  private int priv(int x) { return x + v; }",
	"  static int fact(int n) { return n <= 1 ? 1 : n * fact(n - 1); }",
	"  static int keep(int x) { try { return x; } finally { x = 5; int y = 3; sc += y; } }",
	"  static String t1() {",
	"    Named n = new More(); String r = n.toString().startsWith(\"More@\") + n.nm();",
	"    More m = (More) n; m.v = 4; r += m.priv(1) + \" \" + fact(10) + keep(7) + sc + log;",
	"    int[][] jag = new int[2][]; jag[0] = new int[3]; String[][] ss = new String[3][2];",
	"    Object o = ss; Object[] os = new String[2]; os[0] = \"z\";",
	"    r += jag[0].length + \" \" + (jag[1] == null) + ss[2].length + (o instanceof String[][]) + (o instanceof Object[]) + ((String[][]) o).length + os[0];",
	"    char c = 'b'; switch (c) { case 'a': r += \"A\"; break; case 'b': r += \"B\"; default: r += \"D\"; }",
	"    r += Math.max(1, 2L) + Math.abs(-2.5f) + m.fact(3);",
	"    long big = 0x7fffffffffffffffL; r += (big + 1 < 0) + \" \" + (0.1f + 0.2f) + (0.1 + 0.2) + (float) 1e40 + (int) Float.NaN + (char) (-1) / 2;",
	"    lab: for (int i = 0; i < 3; i++) { synchronized (m) { if (i == 1) break lab; r += i; } }",
	"    return r;",
	"  }",
	"}", "");

    /**
     * Static no-argument methods of Jobs, each returning a String so that equals compares the
     * text; More.t1 is called on its own.
     */
    static final String JOBS[] = { "arith", "loops", "switches", "arrays", "objects",
				   "exceptions", "sync" };

    /**
     * Compile every class that the source defines, as Bytecodes.compileSourceClass does.
     */
    static Map<String, byte[]> compile(String src) throws Exception {
	// Collects the environment's diagnostics so that a failing assertion can show them.
	ByteArrayOutputStream messages = new ByteArrayOutputStream();
	BatchEnvironment env = new BatchEnvironment().init(new PrintStream(messages, true),
							  new ClassPath(null));
	BatchParser p = new PlainBatchParser();
	// The parser reads the bytes of src from memory; no file is opened.
	p.initialize(new Environment(env, "Jobs.java"), new ByteArrayInputStream(src.getBytes()));
	p.parseFile();
	Map<String, byte[]> classes = new HashMap<>();
	for (Enumeration e = env.getClasses() ; e.hasMoreElements() ; ) {
	    ClassDeclaration d = (ClassDeclaration)e.nextElement();
	    // Only classes defined from this source are compiled; any other declaration the
	    // environment knows is skipped.
	    if (!(d.getClassDefinition() instanceof SourceClass)) {
		continue;
	    }
	    SourceClass sc = (SourceClass)d.getClassDefinition();
	    sc.relaxFileNameRestrictions(true);
	    // Checks the declarations and adds the default constructor to classes that declare none,
	    // such as Jobs, More and Big, before the bodies are checked.
	    sc.checkSignature(env);
	    // Each member is cast to SourceField, so a member of any other kind would throw
	    // ClassCastException here.
	    for (SourceField f = (SourceField)sc.getFirstField() ; f != null ;
		 f = (SourceField)f.getNextField()) {
		f.setStatus(0);
		f.check(env);
	    }
	    ByteArrayOutputStream out = new ByteArrayOutputStream();
	    // compile writes nothing for a class with errors, so the assertion below catches an empty
	    // result.
	    sc.compile(env, out);
	    // Flushes the reports first, so that messages holds their text when it is used as the
	    // failure message.
	    env.reportErrorsAndFlush();
	    assertFalse(sc.getError(), messages.toString());
	    // Keys such as "Jobs" or "Square" are the names that findClass looks up.
	    classes.put(sc.getName().toString(), out.toByteArray());
	}
	return classes;
    }

    @Test
    void aClassCompiledFromSourceRunsAsTheJdksDoes(@TempDir Path tmp) throws Exception {
	Map<String, byte[]> classes = compile(SRC);
	// With a null parent, the names Base, Square or Oops resolve to these bytes, and defineClass
	// verifies each class as it loads.
	ClassLoader ours = new ClassLoader(null) {
	    protected Class<?> findClass(String name) throws ClassNotFoundException {
		byte b[] = classes.get(name);
		if (b == null) {
		    throw new ClassNotFoundException(name);
		}
		return defineClass(name, b, 0, b.length);
	    }
	};
	Files.writeString(tmp.resolve("Jobs.java"), SRC);
	// The compiler returns 0 on success; its class files go to tmp.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn",
		     "-d", tmp.toString(), tmp.resolve("Jobs.java").toString()));
	// Also has a null parent, so the JDK-compiled classes never mix with the ones loaded by ours.
	ClassLoader jdk = new URLClassLoader(new URL[] { tmp.toUri().toURL() }, null);
	Class<?> mine = ours.loadClass("Jobs");
	// Bytes 6 and 7 hold the major version, written as 45 by SourceClass.compile.
	assertEquals(45, majorVersion(classes.get("Jobs")));
	for (String job : JOBS) {
	    // Both loaders return the same class on each call, so static state such as total and
	    // Base.count carries from one job to the next; both sides run the jobs in the same order,
	    // so the results stay comparable.
	    assertEquals(call(jdk.loadClass("Jobs"), job), call(mine, job), job);
	}
	// More's two static blocks run in each loader when More is first initialized, so log reads
	// "3b" on both sides.
	assertEquals(call(jdk.loadClass("More"), "t1"), call(ours.loadClass("More"), "t1"), "t1");
    }

    /**
     * A loop whose body is longer than a 16-bit offset reaches branches back through goto_w,
     * and its constants past the 256th are loaded by ldc_w.
     */
    @Test
    void farBranchesAndManyConstants() throws Exception {
	// Each of the 6000 statements adds a constant above 32767, which needs a constant-pool entry;
	// 6000 entries pass 256, and the loop body grows past the 32767-byte reach of a 16-bit offset.
	StringBuilder src = new StringBuilder("class Big { static int f(int n) { int s = 0;\n"
					      + "for (int i = 0; i < n; i++) {\n");
	long expected = 0;
	for (int i = 0 ; i < 6000 ; i++) {
	    src.append("s += ").append(100000 + i).append(";\n");
	    // f(2) runs the loop twice, so each constant counts twice: 2 × (600000000 + 17997000) =
	    // 1235994000, which still fits in an int.
	    expected += 2 * (100000 + i);
	}
	byte b[] = compile(src.append("} return s; } }\n").toString()).get("Big");
	// The subclass reaches the protected defineClass through its own method; with a null parent,
	// nothing else supplies Big.
	Class<?> big = new ClassLoader(null) {
	    Class<?> big() {
		return defineClass("Big", b, 0, b.length);
	    }
	}.big();
	java.lang.reflect.Method f = big.getDeclaredMethod("f", int.class);
	// f has no access modifier and Big sits in another package and another loader, so reflection
	// needs setAccessible.
	f.setAccessible(true);
	assertEquals((int)expected, f.invoke(null, 2));
    }

    /**
     * A member added that is not a source member is passed over, as check passes over it, and
     * the class file is written without it.
     */
    @Test
    void aMemberThatIsNotASourceMemberIsNotWritten() throws Exception {
	// Diagnostics go straight to standard error here.
	BatchEnvironment env = new BatchEnvironment().init(System.err, new ClassPath(null));
	BatchParser p = new PlainBatchParser();
	p.initialize(new Environment(env, "A.java"), new ByteArrayInputStream("class A { int a; }".getBytes()));
	p.parseFile();
	SourceClass sc = (SourceClass)env.getClassDeclaration(Identifier.lookup("A")).getClassDefinition();
	// A plain FieldDefinition, not a SourceField: add docks only source members, but addField
	// still links it into the class.
	sc.add(env, new FieldDefinition(0, sc, 0, Type.tInt, Identifier.lookup("b"), null, null));
	// check passes over the added member, checking only the source member a.
	sc.check(env);
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	sc.compile(env, out);
	byte b[] = out.toByteArray();
	Class<?> a = new ClassLoader(null) {
	    Class<?> a() {
		return defineClass("A", b, 0, b.length);
	    }
	}.a();
	assertEquals("a", a.getDeclaredFields()[0].getName());
	// The class file holds only a, so b was skipped when the members were written.
	assertEquals(1, a.getDeclaredFields().length);
    }

    /**
     * Calls a static no-argument method; setAccessible is needed because the test classes declare
     * their methods without public.
     */
    static Object call(Class<?> c, String name) throws Exception {
	java.lang.reflect.Method m = c.getDeclaredMethod(name);
	m.setAccessible(true);
	return m.invoke(null);
    }

    static int majorVersion(byte b[]) {
	// The class file starts with the 4-byte magic number, then the 2-byte minor version, then the
	// 2-byte major version in big-endian order; for 45 the bytes are 0x00 and 0x2D.
	return ((b[6] & 0xff) << 8) | (b[7] & 0xff);
    }
}
