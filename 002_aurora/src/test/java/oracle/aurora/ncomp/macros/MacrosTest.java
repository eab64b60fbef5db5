/*
 * Checks that sources which load macro packages with EXTEND are expanded by an extensible batch
 * environment into plain Java. Each test hands a source to expand, which writes it to the
 * temporary directory as S.java, parses it into the shared env and returns every parsed class
 * printed, followed by all messages collected so far. sourceClass, check and compile only find
 * classes that an earlier expand parsed, so they must come after it. compile feeds the printed
 * classes to the JDK's compiler, and later steps load or call them through the class loader it
 * returns.
 */
package oracle.aurora.ncomp.macros;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.tools.ToolProvider;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.java.ClassPath;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sources that load extension packages with EXTEND, parsed as the extensible environment parses
 * them; the classes they define print as plain Java, which the JDK's compiler takes.
 */
class MacrosTest {
    /**
     * Collects every message env reports; printAll and check return its whole contents, so
     * messages from earlier calls in the same test are still included.
     */
    ByteArrayOutputStream messages = new ByteArrayOutputStream();
    /**
     * The class path is the location holding SourceClass, so the macro packages named by EXTEND
     * and the compiler's own classes are found there.
     */
    BatchEnvironment env = new ExtensibleBatchEnvironment()
	.init(new PrintStream(messages, true), new ClassPath(classes()));
    @TempDir Path dir;

    /**
     * The classes the source defines, printed, then the messages.
     */
    String expand(String src) throws Exception {
	// Every source is written as S.java, which is why check relaxes file name rules for classes
	// such as A or K, and why MAIN produces a class named S.
	Path file = dir.resolve("S.java");
	Files.writeString(file, src);
	env.parseFile(new ClassFile(file.toFile()));
	return printAll();
    }

    String printAll() {
	String s = "";
	// Goes through every declaration env knows; only definitions parsed from source are
	// SourceClass instances, so classes loaded from the class path are skipped, and the output
	// follows env's enumeration order.
	for (Enumeration e = env.getClasses() ; e.hasMoreElements() ; ) {
	    Object c = ((ClassDeclaration)e.nextElement()).getClassDefinition();
	    if (c instanceof SourceClass) {
		s += print((SourceClass)c);
	    }
	}
	// Flushes pending errors into messages before it is read, so they appear in the returned
	// string.
	env.reportErrorsAndFlush();
	return s + messages;
    }

    /**
     * An indent step of one and a "\n" line break keep the output identical to the tests' expected
     * text on any platform; the documentation is set to null on the class itself, so later prints
     * of it lack it too.
     */
    static String print(SourceClass c) {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	SourcePrintStream out = new SourcePrintStream(buf);
	out.setIndentStep(1);
	out.setLineBreak("\n");
	c.setDocumentation(null);
	c.print(out);
	// Ends the class with a line break, so several printed classes are separated and each expected
	// text ends in "\n".
	out.println("");
	out.flush();
	return buf.toString();
    }

    SourceClass sourceClass(String name) {
	return (SourceClass)env.getClassDeclaration(Identifier.lookup(name)).getClassDefinition();
    }

    /**
     * Turns the code source location of SourceClass into a file path; it serves both as env's
     * class path and as the compiler's -cp. Checked exceptions are wrapped so the method can be
     * used in a field initializer.
     */
    static String classes() {
	try {
	    return new File(SourceClass.class.getProtectionDomain().getCodeSource().getLocation()
			    .toURI()).getPath();
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }

    /**
     * The classes named, checked: the messages.
     */
    String check(String... names) throws Exception {
	// Checks each named class against env; an empty result means nothing has been reported since
	// the test began.
	for (String n : names) {
	    // the source is S.java
	    sourceClass(n).relaxFileNameRestrictions(true);
	    sourceClass(n).check(env);
	}
	env.reportErrorsAndFlush();
	return messages.toString();
    }

    /**
     * The classes named, compiled as Java of the package by the JDK's compiler, and loaded.
     */
    ClassLoader compile(String pkg, String... names) throws Exception {
	// Compiled classes go into the temporary directory, which is also the root of the loader
	// returned below.
	String args[] = { "-cp", classes(), "-d", dir.toString() };
	for (String n : names) {
	    Path f = dir.resolve(n + ".java");
	    // Printed classes carry no package or import lines, so each file gets its package and a
	    // fixed set of imports covering the simple names the macros generate.
	    Files.writeString(f, "package " + pkg + ";\nimport java.io.*;\nimport java.util.*;\n"
			      + "import oracle.aurora.ncomp.java.*;\nimport oracle.aurora.ncomp.javac.*;\n"
			      + "import oracle.aurora.ncomp.tree.*;\nimport oracle.aurora.ncomp.javadoc.*;\n" + print(sourceClass(pkg + "." + n)));
	    // Grows the argument array by one path per class; for example, two names give four options
	    // plus two files.
	    args = java.util.Arrays.copyOf(args, args.length + 1);
	    args[args.length - 1] = f.toString();
	}
	// The null streams mean System in, out and err are used; a nonzero result means compilation
	// failed and fails the test.
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
	// The test's own loader is the parent, so compiled classes link against the already loaded
	// compiler classes, and the cast to ParserExtensionPackage below works.
	return new URLClassLoader(new URL[] { dir.toUri().toURL() }, getClass().getClassLoader());
    }

    /**
     * IF_INSTANCEOF and DISPATCH_ON number their temporaries from a shared static counter.
     * Resetting it gives _isa_String_t_0 in A and _isa_String_t_1 in B, whatever other tests have
     * run.
     */
    @Test
    void controlAndExpressionMacrosExpandIntoJava() throws Exception {
	// the number in the made-up names
	IfInstanceOfSpec.count = 0;
	// The expected text shows the order the macros produce: AFTER calls super.g before the body,
	// BEFORE runs the body before returning super.f, and UNLESS becomes a comparison with false.
	assertEquals("""
class A extends Object {
 boolean f(boolean a, boolean b, String s) {
  if (a == false) return a || b || a && b;
  if (s == null == false) s = s + ", " + "x";
  {
   Object _isa_String_t_0 = s.trim();
   if (_isa_String_t_0 instanceof String) {
    String t = (String) _isa_String_t_0;
    return t instanceof Object;
   } else return !a && !b;
  }
 }
 int g(int x) {
  return x;
 }
}
class B extends A {
 int g(int x) {
  super.g(x);
  x++;
  return x;
 }
 boolean f(boolean a, boolean b, String s) {
  {
   {
    int c = 1;
    this.g(c);
   }
  }
  return super.f(a, b, s);
 }
 int h(Object o) {
  Object _isa_String_t_1 = o;
  if (_isa_String_t_1 instanceof String) {
   String t = (String) _isa_String_t_1;
   {
    return t.length();
   }
  } else {
   return 0;
  }
 }
}
""", expand("""
EXTEND oracle.aurora.ncomp.macros.Expressions;
EXTEND oracle.aurora.ncomp.macros.Control;
EXTEND oracle.aurora.ncomp.macros.Names;
class A {
    boolean f(boolean a, boolean b, String s) {
        UNLESS (a) return OR(a, b, AND(a, b));
        UNLESS_NULL (s) s = CONCAT(", ", s, "x");
        IF_INSTANCEOF s.trim() String t return IS_INSTANCE(t, Object); else return NOT(a, b);
    }
    int g(int x) { return x; }
}
class B extends A {
    AFTER int g(int x) { x++; return x; }
    BEFORE boolean f(boolean a, boolean b, String s) { WITH_ALIAS k c { int k = 1; SELFISH this { g(k); } } }
    int h(Object o) { return 0; }
    DISPATCH_ON o String t { return t.length(); }
}
"""));
    }

    @Test
    void closuresAreRewrittenIntoClassesOfTheirFreeVariables() throws Exception {
	// The captured local y becomes a one-element array, so the closure class can update the value
	// that r shares; Counter takes the enclosing D and the array in its constructor.
	assertEquals("""
class D extends Object {
 Runnable r(int x) {
  int y[] = {x};
  return new Counter(this, y);
 }
}
public class Counter extends Object implements Runnable {
 public void run() {
  y[0] = y[0] + 1;
 }
 D context;
 int[] y;
 public Counter(D context, int[] y) {
  this.context = context;
  this.y = y;
 }
}
""", expand("""
EXTEND oracle.aurora.ncomp.lexical.closures.Macros;
WITH_CLOSURES class D {
    Runnable r(int x) { int y = x; return NAMED_CLOSURE Counter Runnable public void run() { y = y + 1; }; }
}
"""));
    }

    @Test
    void anUnnamedClosureGetsAClassNamedAfterItsContext() throws Exception {
	// Without a name, the closure class is named after the context class and the interface, joined
	// by two underscores.
	assertTrue(expand("""
EXTEND oracle.aurora.ncomp.lexical.closures.Macros;
WITH_CLOSURES class D {
    Runnable r(int y) { return CLOSURE Runnable public void run() { y++; }; }
}
""").contains("return new D__Runnable(this, y);"));
    }

    /**
     * DEFMACRO, with a NEW quasi-quote for its expansion, makes a macro package; compiled and
     * loaded, it extends the parser of a later source.
     */
    @Test
    void aMacroDefinedWithDefmacroExpandsALaterForm() throws Exception {
	// Parsing Twice with DefiningMacros also produces Twice_Expression, a parser extension whose
	// expand method builds the tree that the NEW quasi-quote describes.
	String pkg = "oracle.aurora.ncomp.jsp.defmacro";
	expand("package " + pkg + ";\n"
	       + "EXTEND oracle.aurora.ncomp.jsp.defmacro.DefiningMacros;\n"
	       + "EXTEND oracle.aurora.ncomp.jsp.build.Build;\n"
	       + "public class Twice extends ParserExtensionPackage {\n"
	       + "  DEFMACRO Expression twice(Expression e) { return NEW Expression(Expression e) e * 2; }\n"
	       + "}\n");
	assertEquals("""
public class Twice_Expression extends ParserExtension {
 Twice twice;
 public Twice_Expression() {
 }
 public Twice_Expression(ParserExtension forwarder) {
  init(forwarder);
 }
 public ParserExtension init(String name, Twice feature) {
  this.twice = feature;
  ParserExtensionMap map = feature.getParser().getExpressionMap();
  init(name, map);
  map.bind(name, this);
  return this;
 }
 public Expression expand(Expression e) {
  {
   return new MultiplyExpression(0, e, new IntExpression(2));
  }
 }
 public Object parse(Identifier keyword) throws IOException, SyntaxError {
  parser.scan();
  return expand(parser.parseExpression());
 }
}
""", print(sourceClass(pkg + ".Twice_Expression")));
	// Both classes must be compiled together, since Twice_Expression holds a Twice field and its
	// init method takes a Twice.
	ClassLoader loader = compile(pkg, "Twice", "Twice_Expression");

	// A fresh parser for a second source, sharing env's classes through the wrapping Environment.
	RebindingBatchParser p = new RebindingBatchParser();
	p.initialize(new Environment(env, "U.java"), new ByteArrayInputStream(
	    "class U { int f(int x) { return TWICE(x + 1); } }".getBytes()));
	// Extending the parser with a loaded Twice instance binds the TWICE keyword before parseFile
	// runs, so the form is expanded while parsing.
	p.extend((ParserExtensionPackage)loader.loadClass(pkg + ".Twice").getDeclaredConstructor()
		 .newInstance());
	p.parseFile();
	// The printer adds parentheses because the expanded tree multiplies an addition: x + 1 times 2
	// prints as (x + 1) * 2.
	assertEquals("class U extends Object {\n int f(int x) {\n  return (x + 1) * 2;\n }\n}\n",
		     print(sourceClass("U")));
    }

    /**
     * A generic function and its methods, compiled and called.
     */
    @Test
    void genericFunctionsAndTheirMethodsExpandIntoJavaThatDispatches() throws Exception {
	// DEF_GENERIC_FUNCTION and the method macros produce the classes named in the compile call
	// below.
	String pkg = "oracle.aurora.ncomp.dynamic.dispatch";
	String s = expand("package " + pkg + ";\n"
	       + "EXTEND oracle.aurora.ncomp.dynamic.dispatch.Macros;\n"
	       + "DEF_GENERIC_FUNCTION void Show(Object c, Object i) { methodCombination = JavaMethodCombination; }\n"
	       + "public class G {\n  public static String out;\n"
	       + "  public static void m() { DEFINE_DYNAMIC_METHOD void Show(String c, Integer i) { G.out = c + i; } }\n"
	       + "  DEFINE_DYNAMIC_METHODS { void Show(Object c, Object i) { G.out = \"any\"; } }\n}\n");
	// DEFINE_DYNAMIC_METHOD inside m registers its method only when m runs, while
	// DEFINE_DYNAMIC_METHODS becomes an instance field initializer that registers on each
	// construction of G.
	assertTrue(s.contains("public class G extends Object {\n public static String out;\n public static void m() {\n"
			      + "  Show.add(new ShowStringInteger());\n }\n"
			      + " boolean __method_ShowObjectObject = Show.add(new ShowObjectObject());\n}"), s);
	ClassLoader loader = compile(pkg, "Show", "ShowMethod", "ShowEffectiveMethod",
				     "ShowEffectiveMethodCall", "G", "ShowStringInteger", "ShowObjectObject");
	Class g = loader.loadClass(pkg + ".G");
	// Calling m and then constructing a G registers both methods before Show.apply dispatches.
	g.getDeclaredMethod("m").invoke(null);
	g.getDeclaredConstructor().newInstance();
	// With ("a", 1), the (String, Integer) method is the most specific match, so it sets out to
	// "a" + 1, which is "a1".
	loader.loadClass(pkg + ".Show").getMethod("apply", Object.class, Object.class).invoke(null, "a", 1);
	assertEquals("a1", g.getDeclaredField("out").get(null));
	// With (2, 3), the first argument is not a String, so only the (Object, Object) method applies
	// and out becomes "any".
	loader.loadClass(pkg + ".Show").getMethod("apply", Object.class, Object.class).invoke(null, 2, 3);
	assertEquals("any", g.getDeclaredField("out").get(null));
    }

    @Test
    void mainAndTypedStacksAreClassesOfTheirOwn() throws Exception {
	// HYGIENIC leaves F empty, DEF_TYPED_STACK F builds a stack class FStack of F elements, and
	// MAIN builds class S, whose main copies argv into a new S and runs the body in execute.
	String s = expand("""
EXTEND oracle.aurora.ncomp.macros.Scripting;
EXTEND oracle.aurora.ncomp.macros.Containers;
HYGIENIC class F { }
DEF_TYPED_STACK F ;
MAIN { System.out.println(argv.length); }
""");
	assertTrue(s.startsWith("class F extends Object {\n}\n"), s);
	assertTrue(s.contains("public final class FStack extends Object {\n"), s);
	assertTrue(s.contains(" private F[] elementData;\n"), s);
	assertTrue(s.contains(" public FStack push(F valueOf) {\n"), s);
	assertTrue(s.endsWith("class S extends Object {\n String[] argv;\n"
			      + " public static void main(String[] argv) {\n  S script = new S();\n"
			      + "  script.argv = argv;\n  script.execute();\n }\n void execute() {\n  {\n"
			      + "   System.out.println(argv.length);\n  }\n }\n}\n"), s);
    }

    /**
     * The macros of Attributes, Components and Loops, in a class that the JDK's compiler takes.
     */
    @Test
    void attributesComponentsAndLoopsExpandIntoJava() throws Exception {
	// Covers slot, cache, flag and lazy_instance_slot accessors, visibility changes, identifier
	// constants, a factory method, FOR_EACH and a probe-then-initialize declaration.
	String s = expand("""
package p;
import java.util.*;
import oracle.aurora.ncomp.java.Identifier;
EXTEND oracle.aurora.ncomp.macros.Attributes;
EXTEND oracle.aurora.ncomp.macros.Components;
EXTEND oracle.aurora.ncomp.macros.Loops;
class K {
    slot String title { return "untitled"; }
    cache int size = -1 { return 4; }
    FRIENDLY private int hidden;
    PACKAGE private int pk;
    flag visible = true;
    IDENTIFIER_DECL idFoo "foo" ;
    CONSTRUCTOR K K(int a);
    COVARIANT K copy() { return this; }
    lazy_instance_slot Vector ;
    K(int a) { }
    void m(Vector v, Hashtable t) {
        FOR_EACH v.elements() String s System.out.println(s);
        DECL_WITH_PROBE_INIT K k t.get("k") { k = new K(1); t.put("k", k); }
        k.m(v, null);
    }
}
""");
	// Doc comment lines are stripped from the printed text before comparing, so only code is
	// matched; the cache getter recomputes while size equals the initial -1.
	assertEquals("""
class K extends Object {
 private String title = null;
 public void setTitle(String title_newValue) {
  title = title_newValue;
 }
 public String getTitle() {
  if (title == null) title = computeTitle();
  return title;
 }
 protected String computeTitle() {
  {
   return "untitled";
  }
 }
 private int size = -1;
 public int getSize() {
  if (size == -1) size = computeSize();
  return size;
 }
 protected int computeSize() {
  {
   return 4;
  }
 }
 protected int hidden;
 int pk;
 private boolean visible = true;
 public boolean getVisible() {
  return visible;
 }
 public void setVisible(boolean visible_newValue) {
  visible = visible_newValue;
 }
 static Identifier idFoo = Identifier.lookup("foo");
 public K newK(int a) {
  return new K(a);
 }
 K copy() {
  return this;
 }
 private Vector vector = null;
 public Vector getVector() {
  if (vector == null) vector = computeVector();
  return vector;
 }
 protected Vector computeVector() {
  return new Vector();
 }
 K(int a) {
 }
 void m(Vector v, Hashtable t) {
  for (Enumeration _each_0 = v.elements(); _each_0.hasMoreElements();) {
   String s = (String) _each_0.nextElement();
   System.out.println(s);
  }
  {
   K k = (K) t.get("k");
   if (k == null) {
    k = new K(1);
    t.put("k", k);
   }
   k.m(v, null);
  }
 }
}
""".replaceAll(" \\* [^\n]*\n", ""), s.replaceAll(" */\\*\\*[^\n]*\n|  \\*[^\n]*\n", ""));
	// The expansion must also pass env's own semantic check with no messages before the JDK's
	// compiler sees it.
	assertEquals("", check("p.K"));
	compile("p", "K");
    }

    /**
     * An option parser in the shape of javadoc's Configuration, built with the macros of Options,
     * checked, compiled and run.
     */
    @Test
    void optionsExpandIntoAnOptionParserThatChecksAndRuns() throws Exception {
	// Options macros expand inside ordinary methods; parse walks argv with the shared index i,
	// which option bodies may advance.
	expand("""
package p;
EXTEND oracle.aurora.ncomp.macros.Options;
public class Opts {
    public String[] argv;
    public String dir, docType;
    int i, flags;
    public Opts(String[] argv) { this.argv = argv; }
    String[] getArgv() { return argv; }
    void error(String s) { }
    void exit() { }
    public boolean quiet() { return DEF_LOOKUP_SWITCH quiet "print nothing"; }
    public void parse() { for (i = 0; i < argv.length; i++) parseCommandLineOption(); }
    boolean parseCommandLineOption() {
        DEF_SWITCH verbose "print what is done" { flags |= 1; }
        DEF_STRING_OPTION d dir "destination directory" ;
        DEF_TEXT_OPTION "created if missing" ;
        DEF_STRING_OPTION_WITH_DFLT doctype docType "HTML" "documentation type" ;
        DEF_OPTION n "a number" { ++i; }
        return false;
    }
    void usage() { DEF_USAGE_INFO { exit(); } }
}
""");
	// The regex drops everything before parseCommandLineOption, so only the generated parser and
	// usage are compared.
	assertEquals("""
 boolean parseCommandLineOption() {
  if (getArgv()[i].equals("-verbose")) {
   {
    flags |= 1;
   }
   return true;
  }
  if (getArgv()[i].equals("-d")) {
   if ((i + 1) < getArgv().length) {
    {
     dir = getArgv()[++i];
    }
    return true;
   } else {
    error(getArgv()[i] + " requires argument");
    usage();
    exit();
   }
  }
  if (getArgv()[i].equals("-doctype")) {
   {
    docType = i + 1 < getArgv().length ? getArgv()[++i] : "HTML";
   }
   return true;
  }
  if (getArgv()[i].equals("-n")) {
   if ((i + 1) < getArgv().length) {
    {
     ++i;
    }
    return true;
   } else {
    error(getArgv()[i] + " requires argument");
    usage();
    exit();
   }
  }
  return false;
 }
 void usage() {
  {
   System.err.println("\\t-quiet                print nothing");
   System.err.println("\\t-verbose              print what is done");
   System.err.println("\\t-d                    destination directory");
   System.err.println("\\t                      created if missing");
   System.err.println("\\t-doctype              documentation type");
   System.err.println("\\t-n                    a number");
   {
    exit();
   }
  }
 }
}
""", print(sourceClass("p.Opts")).replaceAll("(?s).*(?= boolean parseCommandLineOption)", ""));
	assertEquals("", check("p.Opts"));
	Class c = compile("p", "Opts").loadClass("p.Opts");
	// Tracing parse: at i 0, "-d" has a following argument, so dir becomes "out" and i becomes 1;
	// at i 2, "-doctype" is last, so docType takes the default "HTML".
	Object o = c.getDeclaredConstructor(String[].class)
	    .newInstance((Object)new String[] { "-d", "out", "-doctype" });
	c.getMethod("parse").invoke(o);
	assertEquals("out", c.getDeclaredField("dir").get(o));
	assertEquals("HTML", c.getDeclaredField("docType").get(o));
	// No "-quiet" appears in these arguments, so quiet returns false.
	assertEquals(false, c.getDeclaredMethod("quiet").invoke(o));
	// Here "-quiet" is second and follows an unknown option, and quiet returns true without parse
	// being called.
	o = c.getDeclaredConstructor(String[].class).newInstance((Object)new String[] { "-x", "-quiet" });
	assertEquals(true, c.getDeclaredMethod("quiet").invoke(o));
    }

    /**
     * The runtime's names, as jvmc's RuntimeNames holds them, built with RuntimeMacros; those that
     * name only this part's classes are checked.
     */
    @Test
    void runtimeMacrosExpandIntoTheRuntimesNames() throws Exception {
	expand("""
package p;
import oracle.aurora.ncomp.java.*;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.*;
EXTEND oracle.aurora.ncomp.macros.RuntimeMacros;
class R {
    DEFNAME foo FOO ;
    DEF_FIELD_ACCESSOR_NAME GET BOOLEAN ; DEF_FIELD_ACCESSOR_NAME GET BYTE ; DEF_FIELD_ACCESSOR_NAME GET CHAR ;
    DEF_FIELD_ACCESSOR_NAME GET SHORT ; DEF_FIELD_ACCESSOR_NAME GET INT ; DEF_FIELD_ACCESSOR_NAME GET LONG ;
    DEF_FIELD_ACCESSOR_NAME GET FLOAT ; DEF_FIELD_ACCESSOR_NAME GET DOUBLE ; DEF_FIELD_ACCESSOR_NAME GET OBJECT ;
    DEF_ACCESSOR_MACRO_GETTER getGetterName GET ;
    DEF_CPP_MACRO JVM_NULL ;
    DEF_JTC_MACRO constString CONST_STRING ;
    DEF_JVMC_MACRO frame FRAME ;
}
class R2 {
    DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER getStructGetterName GET_STRUCT ;
    DEF_OPERATOR divIntInt Statement "JVMC_DIV_EOSB4_EOSB4" 31 ;
}
""");
	// Each DEF_FIELD_ACCESSOR_NAME yields a lazily made static Identifier with a getter, shown
	// here for INT.
	String s = print(sourceClass("p.R"));
	assertTrue(s.contains("""
 private static Identifier JVM_CP_GET_FIELD_INT = null;
 public static Identifier getJVM_CP_GET_FIELD_INT() {
  if (JVM_CP_GET_FIELD_INT == null) JVM_CP_GET_FIELD_INT = JTCRuntime.make("JVM_CP_GET_FIELD_INT");
  return JVM_CP_GET_FIELD_INT;
 }
"""), s);
	// The accessor macro switches on the type code, mapping each code to the matching getter;
	// codes 9 and 10 share the OBJECT getter, and other codes get a name with "_OF_BAD_TYPE"
	// appended.
	assertTrue(s.contains("""
 public static final Identifier getGetterName(Type type) {
  switch (type.getTypeCode()) {
   case 0:
   return getJVM_CP_GET_FIELD_BOOLEAN();
"""), s);
	assertTrue(s.endsWith("""
   case 9:
   case 10:
   return getJVM_CP_GET_FIELD_OBJECT();
   default:
   return Identifier.lookup(getJVM_CP_GET_FIELD_OBJECT() + "_OF_BAD_TYPE");
  }
 }
 private static Identifier JVM_NULL = null;
 public static Identifier getJVM_NULL() {
  if (JVM_NULL == null) JVM_NULL = JTCRuntime.make("JVM_NULL");
  return JVM_NULL;
 }
 public static final Identifier constString = JTCRuntime.make("CONST_STRING");
 public static final Identifier frame = JTCRuntime.make(JTCRuntime.runtimePrefixPrivate,
                                                        "FRAME");
}
"""), s);
	// DEFNAME builds its identifier lazily in the same way, passing a prefix and the name to make.
	assertTrue(s.contains("if (foo == null) foo = JTCRuntime.make(\"\", \"FOO\");"), s);
	s = print(sourceClass("p.R2"));
	assertTrue(s.contains("   return getJVM_GET_STRUCT_FIELD_OBJECT();\n"), s);
	// DEF_OPERATOR gives a Statement form with the runtime name, the number 2 and the operator
	// name found at the given index in Constants.opNames.
	assertTrue(s.endsWith("""
 static InstructionTargetForm divIntInt = new StatementInstructionTargetForm("JVMC_DIV_EOSB4_EOSB4",
                                                                             2,
                                                                             Constants.opNames[31]);
}
"""), s);
	// Only R is checked; R2 is compared as printed text only.
	assertEquals("", check("p.R"));
    }
}
