/*
 * Holds one evaluation session's lazily built pieces: the compiler environment, the parser and its
 * configuration, input and output streams, and a generated class whose method is the lexical
 * context for evaluated code. Each getter builds its value on first use through an overridable
 * compute method and caches it, and the builders call one another: the parser takes its
 * environment from the configuration, the configuration uses getEnv, and the environment writes to
 * getOut. Static members read system-property switches and keep a table that maps method names to
 * generic function entry points.
 */
package oracle.aurora.java.eval;

import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassPath;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ErrorMessages;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.javadoc.Configuration;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.SyntaxFactory;
import oracle.aurora.ncomp.tree.documentation.Documentation;

public class State {

  // classes which root the state tree:
  // JavaListener (lexical contexts)
  // env,
  // parser (maps)
  // Macros

  //properties...
  static public String getProperty(String key) {
    // Passes a null default, so an unset property yields null.
    return (getProperty(key, null));
  }

  static public String getProperty(String key, String defaultValue) {
    return (System.getProperty(key, defaultValue));
  }

  /**
   * Only a case-insensitive "true" turns these on; when the property is unset, DEBUG is off and
   * REWRITES is on. Both are read once, when the class loads.
   */
  static public final boolean DEBUG = getProperty("eval.debug", "false").equalsIgnoreCase("true"),
                              REWRITES = getProperty("eval.rewrites", "true").equalsIgnoreCase("true");

  //env
  static String[] evalErrorMessages = {
    "cant.load",
           "Can't load: %s",
    "cant.run",
           "Can't run: %s",
    "class.bytecodes.not.found",
           "Class %s has no bytecodes."
  };

  /**
   * Null until set or first requested; getEnv fills it on demand.
   */
  private ExtensibleBatchEnvironment env = null;

  public void setEnv (ExtensibleBatchEnvironment env) {
    this.env = env;
  }

  /**
   * Builds and caches the environment on first call; a setEnv before that replaces the build, and
   * setEnv(null) makes the next call build a new one.
   */
  public ExtensibleBatchEnvironment getEnv () {
    if (env == null)
      env = computeEnv();
    return (env);
  }

  /**
   * The environment is given getOut, so setOut must come before the first getEnv to redirect its
   * output. The class path comes from the java.class.path property, and the eval message table,
   * laid out as key then text pairs, is loaded into the environment's messages.
   */
  protected ExtensibleBatchEnvironment computeEnv () {
    ExtensibleBatchEnvironment env = new ExtensibleBatchEnvironment();
    env.init(getOut(),
             new ClassPath (State.getProperty("java.class.path")));
    ((ErrorMessages) env.getMessages()).load(State.evalErrorMessages);
    return (env);
  }


  //parser
  private EvaluatorParser parser = null;

  public EvaluatorParser getParser () {
    if (parser == null)
      parser = computeParser();
    return (parser);
  }

  /**
   * With REWRITES on, the syntax factory is replaced globally before the parser exists, so every
   * tree the parser builds uses the rewriting node types. The parser starts on an empty input
   * stream and gets its environment through the configuration, which calls getEnv.
   */
  protected EvaluatorParser computeParser () {
    if (REWRITES)
      SyntaxFactory.setFactory(new SyntaxFactoryWithAccessorRewrites());
    return (new EvaluatorParser(
      new RebindingBatchParser(),
                  getConfiguration().getEnv(),
                  new StringBufferInputStream ("")));
  }

  //configuration
  private Configuration configuration = null;

  public Configuration getConfiguration () {
    if (configuration == null)
      configuration = computeConfiguration();
    return (configuration);
  }

  /**
   * Gives the configuration the same cached environment getEnv returns, so the parser and the rest
   * of the state share one environment.
   */
  protected Configuration computeConfiguration () {
    Configuration configuration = new Configuration("java eval", null);
    configuration.setEnv(getEnv());
    return (configuration);
  }

  //streams
  private InputStream in = null;

  public void setIn (InputStream in) {
    this.in = in;
  }

  /**
   * Defaults to standard input unless setIn supplied a stream first.
   */
  public InputStream getIn () {
    if (in == null)
      in = computeIn();
    return (in);
  }

  protected InputStream computeIn () {
    return (System.in);
  }

  private PrintStream out = null;

  public void setOut (PrintStream out) {
    this.out = out;
  }

  /**
   * Defaults to standard output; setOut must come before the first getOut, including the indirect
   * call made by computeEnv, to take effect there.
   */
  public PrintStream getOut () {
    if (out == null)
      out = computeOut();
    return (out);
  }

  protected PrintStream computeOut () {
    return (System.out);
  }

  //top level lexical context - class JavaListenerRequestLexicalContext...
  //lexical contexts
  private SourceClass topLevelLexicalContext = null;

  public SourceClass getTopLevelLexicalContext () {
    if (topLevelLexicalContext == null)
      topLevelLexicalContext = computeTopLevelLexicalContext();
    return (topLevelLexicalContext);
  }

  protected SourceClass computeTopLevelLexicalContext () {
    //member lexical context (field requestLexicalContext() of
    // noname class JavaListenerRequestLexicalContext):
    // inside the body (incrementally) of these fields, we actually
    // evaluate the expressions that are read by the JavaListener():
    ExtensibleBatchEnvironment env = getEnv();
    // Builds a class JavaListenerRequestLexicalContext in package oracle.aurora.java.eval that
    // extends java.lang.Object. It then adds a void, argument-free method requestLexicalContext
    // with an empty body and a String array field ARGS initialized to an empty array.
    SourceClass topLevelLexicalContext =
        new SourceClass(env,
                        0,
                        new ClassDeclaration(
                          Identifier.lookup(
                            Identifier.lookup(
                              Identifier.lookup(
                                Identifier.lookup(
                                  Identifier.lookup("oracle"),
                                  Identifier.lookup("aurora")),
                                Identifier.lookup("java")),
                              Identifier.lookup("eval")),
                            Identifier.lookup("JavaListenerRequestLexicalContext"))),
                        new Documentation("generated"),
                        1,
                        new ClassDeclaration(
                          Identifier.lookup(
                            Identifier.lookup(
                              Identifier.lookup("java"),
                              Identifier.lookup("lang")),
                            Identifier.lookup("Object"))),
                        new ClassDeclarationStack(0).toArray(),
                        null,
                        Identifier.lookup(
                          Identifier.lookup(
                            Identifier.lookup(
                              Identifier.lookup("oracle"),
                              Identifier.lookup("aurora")),
                            Identifier.lookup("java")),
                          Identifier.lookup("eval")))
                       .add(env,
                         new SourceField(
                           env,
                           (Documentation) null, //doc
                           (Expression []) null, //annotations
                           0, //modifiers
                           Type.tMethod(Type.tType("V"), (Type []) new TypeStack(0).toArray()), //type
                           Identifier.lookup("requestLexicalContext"), //name
                           (Identifier []) new IdentifierStack(0).toArray(), //arguments
                           (Identifier []) new IdentifierStack(0).toArray(), //exceptions
                           new CompoundStatement(0, new StatementStack(0).toArray()) //body
                         ))
                       .add(env,
                            new SourceField(
                              0,
                              (Documentation) null, //doc
                              (Expression []) null, //annotations
                              1, //modifiers
                              (Type) Type.tArray(Type.tType(Identifier.lookup("String"))),  //type
                              Identifier.lookup("ARGS"), //name
                              (Identifier []) null, //arguments
                              (Identifier []) null, //exceptions
                              new ArrayExpression(0, new ExpressionStack(0).toArray())
                              ));

    // Finalizes the class against the parser; getParser here may create the parser, and with
    // REWRITES on that also installs the rewriting factory.
    topLevelLexicalContext.finalize(getParser());
    return (topLevelLexicalContext);
  }

  //lexical contexts
  private FieldDefinition memberLexicalContext = null;

  public FieldDefinition getMemberLexicalContext () {
    if (memberLexicalContext == null)
      memberLexicalContext = computeMemberLexicalContext();
    return (memberLexicalContext);
  }

  /**
   * Takes what getFirstField returns from the generated class, in which requestLexicalContext is
   * the field added first.
   */
  protected FieldDefinition computeMemberLexicalContext () {
    return (getTopLevelLexicalContext().getFirstField());
  }


  //other methods of State()
  public void showState () {
    // Fetching env and parser first forces both to be built before printing. Only classes whose
    // definition is a SourceClass are listed, each with its status.
    ExtensibleBatchEnvironment env = getEnv();
    EvaluatorParser parser = getParser();
    getOut().println("-- State -------------------------------");
    getOut().println(" env: { " + env);
    getOut().println("   source classes  { " + env);
    for (Enumeration e = getEnv().getClasses(); e.hasMoreElements(); ) {
      ClassDeclaration c = (ClassDeclaration) e.nextElement();
      if (c.getClassDefinition() instanceof SourceClass)
        getOut().println(c.toString() + " status: " + c.getStatus());
    }
    getOut().println("   }");
    getOut().println(" }");
    getOut().println(" parser: " + parser);
    getOut().println("    extensions: {");
    for (Enumeration e = parser.getExtensions().elements(); e.hasMoreElements(); ) {
      getOut().println("    " + e.nextElement());
    }
    getOut().println("    }");
    getOut().println("    maps: {");
    getOut().println("        statements: " + parser.getStatementMap());
    getOut().println("        expressions: " + parser.getExpressionMap());
    getOut().println("        identifiers: " + parser.getIdentifierMap());
    getOut().println("        fields: " + parser.getFieldMap());
    getOut().println("        types: " + parser.getTypeMap());
    getOut().println("    }");
    getOut().println("    imports: {");
    getOut().println(Syntax.toString(parser.getImports()));
    getOut().println("    }");
    getOut().println("-----------------------------------------");
  }


  /**
   * Maps a method-name identifier to the qualified identifier of the entry point that handles it;
   * registering the same method again replaces the earlier entry.
   */
  public static Hashtable genericFunctionTable = new Hashtable();

  public static void registerGF (Identifier method,
                                 Identifier gf) {
    genericFunctionTable.put(method, gf);
  }

  public static void registerGF (String method,
                                 String clazz,
                                 String gf) {
    // Joins clazz and gf into one two-part identifier, for example "Sort" and "a" as Sort.a.
    registerGF(Identifier.lookup(method),
               Identifier.lookup(
                 Identifier.lookup(clazz),
                 Identifier.lookup(gf)));
  }

  public static void registerGF (String method,
                                 String gf) {
    // Derives the class name by upper-casing the method's first letter: "size" with "of" maps to
    // Size.of, and "eachLine" with "doEach" maps to EachLine.doEach. An empty method name throws
    // from substring.
    registerGF(method,
               method.substring(0, 1).toUpperCase().concat(method.substring(1)),
               gf);
  }

  public static void registerGF (String gf) {
    // Uses entry point a, so "sort" maps to Sort.a, the static method of the Sort generic
    // function.
    registerGF(gf,
               "a");
  }

  static {

    // Methods can share an entry name yet reach different classes, because each class comes from
    // its method name: each, eachLine, eachByte and filterLine go to Each, EachLine, EachByte and
    // FilterLine, all with doEach.
    registerGF("each", "doEach");
    registerGF("eachLine", "doEach");

    registerGF("eachByte", "doEach");

    registerGF("filterLine", "doEach");

    registerGF("putAt", "doPutAt");
    registerGF("getAt", "doGetAt");

    registerGF("asIterator");

    registerGF("toList", "toList");
    registerGF("collect", "collect");

    registerGF("size", "of");

    registerGF("asImmutable", "wrap");
    registerGF("asSynchronized", "wrap");

    registerGF("sort");
  }

}
