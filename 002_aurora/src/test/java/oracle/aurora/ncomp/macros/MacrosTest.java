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
    ByteArrayOutputStream messages = new ByteArrayOutputStream();
    BatchEnvironment env = new ExtensibleBatchEnvironment()
	.init(new PrintStream(messages, true), new ClassPath(System.getProperty("java.class.path")));
    @TempDir Path dir;

    /**
     * The classes the source defines, printed, then the messages.
     */
    String expand(String src) throws Exception {
	Path file = dir.resolve("S.java");
	Files.writeString(file, src);
	env.parseFile(new ClassFile(file.toFile()));
	return printAll();
    }

    String printAll() {
	String s = "";
	for (Enumeration e = env.getClasses() ; e.hasMoreElements() ; ) {
	    Object c = ((ClassDeclaration)e.nextElement()).getClassDefinition();
	    if (c instanceof SourceClass) {
		s += print((SourceClass)c);
	    }
	}
	env.reportErrorsAndFlush();
	return s + messages;
    }

    static String print(SourceClass c) {
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	SourcePrintStream out = new SourcePrintStream(buf);
	out.setIndentStep(1);
	out.setLineBreak("\n");
	c.setDocumentation(null);
	c.print(out);
	out.println("");
	out.flush();
	return buf.toString();
    }

    SourceClass sourceClass(String name) {
	return (SourceClass)env.getClassDeclaration(Identifier.lookup(name)).getClassDefinition();
    }

    /**
     * The classes named, compiled as Java of the package by the JDK's compiler, and loaded.
     */
    ClassLoader compile(String pkg, String... names) throws Exception {
	String args[] = { "-cp", new File(SourceClass.class.getProtectionDomain().getCodeSource()
					  .getLocation().toURI()).getPath(), "-d", dir.toString() };
	for (String n : names) {
	    Path f = dir.resolve(n + ".java");
	    Files.writeString(f, "package " + pkg + ";\nimport java.io.*;\n"
			      + "import oracle.aurora.ncomp.java.*;\nimport oracle.aurora.ncomp.javac.*;\n"
			      + "import oracle.aurora.ncomp.tree.*;\n" + print(sourceClass(pkg + "." + n)));
	    args = java.util.Arrays.copyOf(args, args.length + 1);
	    args[args.length - 1] = f.toString();
	}
	assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
	return new URLClassLoader(new URL[] { dir.toUri().toURL() }, getClass().getClassLoader());
    }

    @Test
    void controlAndExpressionMacrosExpandIntoJava() throws Exception {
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

    /**
     * DEFMACRO, with a NEW quasi-quote for its expansion, makes a macro package; compiled and
     * loaded, it extends the parser of a later source.
     */
    @Test
    void aMacroDefinedWithDefmacroExpandsALaterForm() throws Exception {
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
	ClassLoader loader = compile(pkg, "Twice", "Twice_Expression");

	RebindingBatchParser p = new RebindingBatchParser();
	p.initialize(new Environment(env, "U.java"), new ByteArrayInputStream(
	    "class U { int f(int x) { return TWICE(x + 1); } }".getBytes()));
	p.extend((ParserExtensionPackage)loader.loadClass(pkg + ".Twice").getDeclaredConstructor()
		 .newInstance());
	p.parseFile();
	assertEquals("class U extends Object {\n int f(int x) {\n  return (x + 1) * 2;\n }\n}\n",
		     print(sourceClass("U")));
    }

    /**
     * A generic function and its methods, compiled and called.
     */
    @Test
    void genericFunctionsAndTheirMethodsExpandIntoJavaThatDispatches() throws Exception {
	String pkg = "oracle.aurora.ncomp.dynamic.dispatch";
	String s = expand("package " + pkg + ";\n"
	       + "EXTEND oracle.aurora.ncomp.dynamic.dispatch.Macros;\n"
	       + "DEF_GENERIC_FUNCTION void Show(Object c, Object i) { methodCombination = JavaMethodCombination; }\n"
	       + "public class G {\n  public static String out;\n"
	       + "  public static void m() { DEFINE_DYNAMIC_METHOD void Show(String c, Integer i) { G.out = c + i; } }\n"
	       + "  DEFINE_DYNAMIC_METHODS { void Show(Object c, Object i) { G.out = \"any\"; } }\n}\n");
	assertTrue(s.contains("public class G extends Object {\n public static String out;\n public static void m() {\n"
			      + "  Show.add(new ShowStringInteger());\n }\n"
			      + " boolean __method_ShowObjectObject = Show.add(new ShowObjectObject());\n}"), s);
	ClassLoader loader = compile(pkg, "Show", "ShowMethod", "ShowEffectiveMethod",
				     "ShowEffectiveMethodCall", "G", "ShowStringInteger", "ShowObjectObject");
	Class g = loader.loadClass(pkg + ".G");
	g.getDeclaredMethod("m").invoke(null);
	g.getDeclaredConstructor().newInstance();
	loader.loadClass(pkg + ".Show").getMethod("apply", Object.class, Object.class).invoke(null, "a", 1);
	assertEquals("a1", g.getDeclaredField("out").get(null));
	loader.loadClass(pkg + ".Show").getMethod("apply", Object.class, Object.class).invoke(null, 2, 3);
	assertEquals("any", g.getDeclaredField("out").get(null));
    }

    @Test
    void mainAndTypedStacksAreClassesOfTheirOwn() throws Exception {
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
}
