/*
 * Turns a parsed script into a generated class, compiles and runs it, and registers the parser's
 * syntax extensions. doScript is the main path: it parses the script under a default package and
 * wraps the top-level statements in a generated class named script_N. It resolves and compiles
 * that class with any classes the script declared, then loads it and calls its main method with
 * the evaluator's ARGS value. Errors are checked after generation, after compilation and after the
 * run; at each point the generated source is printed and the script stops with a message value.
 * init registers each extension with the parser under its keyword; a keyword may appear under more
 * than one extension kind.
 */
package oracle.aurora.java.eval;

import java.lang.reflect.Method;
import java.util.Stack;
import java.util.StringTokenizer;

import oracle.aurora.java.mop.MOPClass;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.TopLevelSplicer;
import oracle.aurora.ncomp.tree.TryStatement;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * Parser extension package that gathers the evaluator's syntax macros and the static helpers they
 * use to build, compile and run scripts.
 */
public
class Macros extends ParserExtensionPackage {
  /**
   * Looks the name up through the environment and reports whether that class declaration already
   * has a definition.
   */
  static boolean
  classAlreadyDefined(Identifier cname, Environment environment) {
    // getClassDeclaration is called with no null check on the result before isDefined is used.
    ClassDeclaration cdecl = environment.getClassDeclaration(cname);
    return cdecl.isDefined();
  }

  /**
   * Indicate whether it's ok to redefine a syntax macro.
   */

  static boolean defsyntaxPwrmitRedefinition = true;

  /**
   *  Declare TopLevel syntax extensions
   */
  static int              scriptCounter;

  private String          DEFSYNTAX_TopLevel;

  private String          SCRIPT_TopLevel;

  private String          USE_TopLevel;

  private String          INCLUDE_TopLevel;

  private String          CLR_TopLevel;

  private String          TRACE_TopLevel;

  private String          SHOW_TopLevel;

  private String          FIXUP_TopLevel;

  private String          TRACE_Field;

  private String          EVAL_TopLevel;

  private String          EXEC_TopLevel;

  private String          CLASS_DEFINITION_TopLevel;

  private String          LOAD_TopLevel;

  private String          IMPORT_TopLevel;

  private String          SCRIPT_TRANSFORM_Field;

  private String          AS_SCRIPT_Statement;

  private String          AS_SCRIPT_Expression;

  private String          WATCH_Field;

  private String          REIFY_LISTENER_TopLevel;

  private String          EXPRESSION_TopLevel;

  private String          STATEMENT_TopLevel;

  private String          HELP_TopLevel;

  private String          EXAMPLE_TopLevel;

  private String          m_each_Expression;

  private String          fun_Expression;

  static
  TopLevel
  doScript(ExtensibleBatchEnvironment environment, final EvaluatorParser parser) {
    SourceClass scriptclass = null;

    // construct a class for the script forms; the classes a script declares are in the package of
    // the script's class, unless it names another, so that the script can make them
    Identifier pkg = parser.getPkg();
    if (pkg == null) {
      parser.setPkg(Identifier.lookup("oracle.aurora.java.eval"));
    }
    parser.parseScript();
    parser.setPkg(pkg);
    TopLevelSplicer scriptToplevelForms = parser.scriptToplevelForms;
    StatementStack statements = parser.getToplevelStatements();
    if (State.DEBUG) {
      System.out.println("-- code: " + statements);
    }
    if (statements != null) {
      // The counter is read and then incremented, so the first script class is script_0, the next
      // script_1, and so on; each name is unique within one run of the program.
      final Identifier cid = Identifier.lookup("" + "script_" + Macros.scriptCounter++);
      // Builds the script class in package oracle.aurora.java.eval, extending java.lang.Object
      // with no interfaces. It has an args field of type String[], a main(String[] args) method
      // and an execute() method. main declares a local "script" of the new class, creates an
      // instance, copies args into script.args and calls script.execute(). execute holds the
      // parsed top-level statements inside a try whose catch (Throwable e) prints "# got "
      // followed by e.
      SourceClass sc = new SourceClass(environment,
                                       0,
                                       new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")), Identifier.lookup("java")), Identifier.lookup("eval")), cid)),
                                       new Documentation("generated"),
                                       1,
                                       new ClassDeclaration(Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("lang")), Identifier.lookup("Object"))),
                                       new ClassDeclarationStack(0).toArray(),
                                       null,
                                       Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")), Identifier.lookup("java")), Identifier.lookup("eval")))
        .add(environment, new SourceField(0,
                                          null,
                                          null,
                                          0,
                                          Type.tArray(Type.tType(Identifier.lookup("String"))),
                                          Identifier.lookup("args"),
                                          null,
                                          null,
                                          null))
        .add(environment, new SourceField(environment,
                                          null,
                                          null,
                                          9,
                                          Type.tMethod(Type.tType("V"),
                                                       new TypeStack(1).push(Type.tArray(Type.tType(Identifier.lookup("String")))).toArray()),
                                          Identifier.lookup("main"),
                                          new IdentifierStack(1).push(Identifier.lookup("args")).toArray(),
                                          new IdentifierStack(0).toArray(),
                                          new CompoundStatement(0,
                                                                new StatementStack(3)
                                                                  .push(new DeclarationStatement(0, 0, new IdentifierExpression(0,
                                                                                                                                cid),
                                                                                                 new ExpressionStack(1).push(new AssignExpression(0,
                                                                                                                                                 new IdentifierExpression(0,
                                                                                                                                                                          Identifier.lookup("script")),
                                                                                                                                                 new NewInstanceExpression(0,
                                                                                                                                                                           new IdentifierExpression(0,
                                                                                                                                                                                                    cid),
                                                                                                                                                                           new ExpressionStack(0).toArray())))
                                                                                                   .toArray()))

                                                                  .push(new ExpressionStatement(0,
                                                                                                new AssignExpression(0,
                                                                                                                     new FieldExpression(0,
                                                                                                                                         new IdentifierExpression(0,
                                                                                                                                                                  Identifier.lookup("script")),
                                                                                                                                         Identifier.lookup("args")),
                                                                                                                     new IdentifierExpression(0,
                                                                                                                                              Identifier.lookup("args")))))
                                                                  .push(new ExpressionStatement(0,
                                                                                                new MethodExpression(0,
                                                                                                                     new IdentifierExpression(0,
                                                                                                                                              Identifier.lookup("script")),
                                                                                                                     Identifier.lookup("execute"),
                                                                                                                     new ExpressionStack(0).toArray())))
                                                                  .toArray())))

        .add(environment, new SourceField(environment,
                                          null,
                                          null,
                                          1,
                                          Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
                                          Identifier.lookup("execute"),
                                          new IdentifierStack(0).toArray(),
                                          new IdentifierStack(0).toArray(),
                                          new CompoundStatement(0,
                                                                new StatementStack(1)
                                                                  .push(new TryStatement(0,
                                                                                         new CompoundStatement(0,
                                                                                                               new StatementStack(1)
                                                                                                                 .push(statements
                                                                                                                         .toArray())
                                                                                                                 .toArray()),
                                                                                         new StatementStack(1)
                                                                                           .push(new CatchStatement(0,
                                                                                                                    new IdentifierExpression(0,
                                                                                                                                             Identifier.lookup("Throwable")),
                                                                                                                    Identifier.lookup("e"),
                                                                                                                    new CompoundStatement(0,
                                                                                                                                          new StatementStack(1)
                                                                                                                                            .push(new ExpressionStatement(0,
                                                                                                                                                                          new MethodExpression(0,
                                                                                                                                                                                               new FieldExpression(0,
                                                                                                                                                                                                                   new IdentifierExpression(0,
                                                                                                                                                                                                                                            Identifier.lookup("System")),
                                                                                                                                                                                                                   Identifier.lookup("out")),
                                                                                                                                                                                               Identifier.lookup("println"),
                                                                                                                                                                                               new ExpressionStack(1)
                                                                                                                                                                                                 .push(new AddExpression(0,
                                                                                                                                                                                                                         new StringExpression(0,
                                                                                                                                                                                                                                              "# got "),
                                                                                                                                                                                                                         new IdentifierExpression(0,
                                                                                                                                                                                                                                                  Identifier.lookup("e"))))
                                                                                                                                                                                                 .toArray())))
                                                                                                                                            .toArray())))
                                                                                           .toArray()))
                                                                  .toArray())));
      // The generated tree is walked again so its type names are resolved against the parser's
      // context. It is then finalized with the parser before any compilation.
      scriptclass = new TypeReResolvingWalker(parser, environment).follow(sc);
      scriptclass.finalize(parser);
      // Errors found while generating are flushed with the generated source printed beside them.
      // The script is not compiled or run in that case.
      if (environment.getNumberOfErrors() > 0) {
        environment.output(Syntax.toString(scriptclass));
        environment.reportErrorsAndFlush();
        return new EvalValue("Script Gen had errors");
      }
    }

    // Runs even when the script had no top-level statements. That way classes the script declared
    // are still compiled and loaded, even when no script class exists to run.
    Bytecodes.compileAndLoadPendingSourceClasses(environment, parser);

    // Compilation errors stop the script before anything is loaded or invoked.
    if (environment.getNumberOfErrors() > 0) {
      environment.output(Syntax.toString(scriptclass));
      environment.reportErrorsAndFlush();
      return new EvalValue("Script Compile had errors");
    }

    // run the script
    if (scriptclass != null) {
      // The generated class is loaded by its name, e.g. oracle.aurora.java.eval.script_3, and its
      // main(String[]) is found by reflection.
      Identifier cname = scriptclass.getName();
      Class cls;
      try {
        cls = MOPClass.forName(cname.toString());
        if (State.DEBUG) {
          System.out.println("-- class to invoke: " + cls);
        }
        Method m = cls.getMethod("main", new java.lang.String[] { }
                                      .getClass());
        // The ARGS variable of the evaluator's top-level lexical context supplies the script's
        // command-line arguments. The evaluator object is stored in the environment under the key
        // "JAVA EVALUATOR".
        FieldDefinition ftmp = ((JavaEvaluator) environment
                                                             .getValue("JAVA EVALUATOR"))
                                                             .getTopLevelLexicalContext()
                                                             .getVariable(environment, Identifier.lookup("ARGS"));
        // Stays an empty array unless ARGS holds an array expression.
        String[] args = new java.lang.String[]{    };
        Node tmp;
        // Each element becomes a string. A string literal gives its literal value and any other
        // expression gives its toString text. For example, ARGS = {"a", n} gives ["a",
        // n.toString()].
        if ((tmp = ftmp.getValue()) != null && tmp instanceof ArrayExpression) {
          ArrayExpression aexp = (ArrayExpression) tmp;
          String argsUser[] = new String[aexp.getArgs().length];
          for (int i = 0; i < argsUser.length; i++) {
            Expression e;
            if ((e = aexp.getArgs()[i]) == null || !(e instanceof StringExpression)) {
              argsUser[i] = aexp.getArgs()[i].toString();
            }
            else {
              argsUser[i] = ((StringExpression) e).getValue();
            }
            if (State.DEBUG) {
              System.out.println("-- argsUser[i]: " + argsUser[i]);
            }
          }
          args = argsUser;
        }
        if (State.DEBUG) {
          System.out.println("-- args: " + args);
        }
        // The String[] is wrapped in a one-element Object[], so reflection passes it as main's
        // single parameter rather than spreading its elements.
        m.invoke(null, new Object[] { args });
      }
      catch (Exception e) {
        e.printStackTrace();
        environment.error(0, "cant.run", cname);
      }
    }

    // Errors raised while the script ran, including the "cant.run" error above, are reported here.
    if (environment.getNumberOfErrors() > 0) {
      environment.output(Syntax.toString(scriptclass));
      environment.reportErrorsAndFlush();
      return new EvalValue("Script Invoke had errors");
    }

    // The generated class is appended to the script's top-level forms, and the whole group is
    // returned as the evaluation result.
    scriptToplevelForms.add(scriptclass);
    return new EvalValue(scriptToplevelForms);
  }

  /**
   * Splits the given path at the delimiters and turns each component into a file name.
   * Components starting with "." are prefixed with filePrefix (which is first made to
   * end with dir); every component then gets dir and suffix appended.
   */
  static
  String[]
  classpathToFileNameList(String path, String delimiters, String suffix, String dir, String filePrefix) {
    // Example: path ".:lib", delimiters ":", dir "/", suffix "Main.java" and filePrefix "/src"
    // give the prefix "/src/". The result is then ["/src/./Main.java", "lib/Main.java"].
    if (!filePrefix.endsWith(dir)) {
      filePrefix = filePrefix + dir;
    }
    StringTokenizer st = new java.util.StringTokenizer(path, delimiters);
    // A java.util.Stack is used as a growable list: pushes keep token order, and copyInto copies
    // them into the array in that same order.
    Stack fileNames = new Stack();

    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      // relative component: put the prefix in front
      if (token.startsWith(".")) {
        token = filePrefix + token;
      }
      fileNames.push(token + dir + suffix);
    }
    String[] result = new String[fileNames.size()];
    fileNames.copyInto(result);
    return result;
  }

  public
  Macros() {
  }

  /**
   * The parser is passed to the superclass first. Each extension is then created and initialized
   * with a keyword from makeName and with this package. TRACE is registered both as a top-level
   * form and as a field form, and AS_SCRIPT both as a statement and as an expression. m_each and
   * fun are each registered under a lower-case and an upper-case keyword, with a new instance for
   * each.
   */
  public
  ParserExtensionPackage init(RebindingBatchParser parser) {
    super.init(parser);

    new DEFSYNTAX_TopLevel().init(makeName("DEFSYNTAX"), this);

    new SCRIPT_TopLevel().init(makeName("SCRIPT"), this);

    new USE_TopLevel().init(makeName("USE"), this);

    new INCLUDE_TopLevel().init(makeName("INCLUDE"), this);

    new CLR_TopLevel().init(makeName("CLR"), this);

    new TRACE_TopLevel().init(makeName("TRACE"), this);

    new SHOW_TopLevel().init(makeName("SHOW"), this);

    new FIXUP_TopLevel().init(makeName("FIXUP"), this);

    new TRACE_Field().init(makeName("TRACE"), this);

    new EVAL_TopLevel().init(makeName("EVAL"), this);

    new EXEC_TopLevel().init(makeName("EXEC"), this);

    new CLASS_DEFINITION_TopLevel().init(makeName("CLASS_DEFINITION"), this);

    new LOAD_TopLevel().init(makeName("LOAD"), this);

    new IMPORT_TopLevel().init(makeName("IMPORT"), this);

    new SCRIPT_TRANSFORM_Field().init(makeName("SCRIPT_TRANSFORM"), this);

    new AS_SCRIPT_Statement().init(makeName("AS_SCRIPT"), this);

    new AS_SCRIPT_Expression().init(makeName("AS_SCRIPT"), this);

    new WATCH_Field().init(makeName("WATCH"), this);

    new REIFY_LISTENER_TopLevel().init(makeName("REIFY_LISTENER"), this);

    new EXPRESSION_TopLevel().init(makeName("EXPRESSION"), this);

    new STATEMENT_TopLevel().init(makeName("STATEMENT"), this);

    new HELP_TopLevel().init(makeName("HELP"), this);

    new EXAMPLE_TopLevel().init(makeName("EXAMPLE"), this);

    new M_each_Expression().init(makeName("m_each"), this);

    new M_each_Expression().init(makeName("M_EACH"), this);

    new Fun_Expression().init(makeName("fun"), this);

    new Fun_Expression().init(makeName("FUN"), this);

    // Returns this package so the caller can keep the initialized instance.
    return this;
  }
}
