/*
 * Adds a top-level `defsyntax`-style form that turns a syntax-form signature and a statement body
 * into a new, compiled parser extension that is live in the same session. `parse` reads the
 * signature and body and hands them to `expand`. `expand` builds a subclass of `DefSyntaxPlugin`
 * as a source tree, finalizes, compiles and loads it, then creates an instance and binds it into
 * the parser. Failures in naming, finalizing or compiling come back as `EvalValue` messages rather
 * than exceptions. `init(keyword, macros)` must run first so that the parser sends the keyword to
 * this object and `env` and `getParser()` are set.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.java.mop.MOPClass;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.jsp.build.SyntaxFormSignature;
import oracle.aurora.ncomp.jsp.defmacro.NewMacroExtension;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * Registered under a keyword in the parser's top-level map, so that keyword at top level is parsed
 * by this object.
 */
public class DEFSYNTAX_TopLevel extends ParserExtension
{
  // hook back.
  Macros macros;

  /**
   * The no-argument form is needed by instantiation paths that set up the extension later through
   * `init`.
   */
  public DEFSYNTAX_TopLevel ()
  {
  }

  /**
   * Chains to another extension through the inherited `init(ParserExtension)`; the generated class
   * declares the same constructor.
   */
  public DEFSYNTAX_TopLevel (ParserExtension forwarder)
  {
    init(forwarder);
  }

  /**
   * Keeps the `Macros` hook, initializes this extension against the parser's top-level map and
   * binds the keyword to itself. It returns `this` so registration can be chained.
   */
  public ParserExtension init(String keyword, Macros macros)
  {
    this.macros = macros;
    // The cast is needed because `bind` and `init(keyword, map)` take the concrete
    // `ParserExtensionMap`.
    ParserExtensionMap map = (ParserExtensionMap) macros.getParser().getTopLevelMap();
    init(keyword, map);
    map.bind (keyword, this);
    return this;
  }


  public TopLevel expand(SyntaxFormSignature signature, Statement body)
  {
    // These packages are imported so the generated class and the macro body can name tree, javac,
    // eval and java.util types unqualified, like ParserExtensionMap, DefSyntaxPlugin and Hashtable.
    getParser().importPackage(0, Identifier.lookup("java.util"));
    getParser().importPackage(0, Identifier.lookup("oracle.aurora.ncomp.java"));
    getParser().importPackage(0, Identifier.lookup("oracle.aurora.ncomp.javac"));
    getParser().importPackage(0, Identifier.lookup("oracle.aurora.ncomp.tree"));
    getParser().importPackage(0, Identifier.lookup("oracle.aurora.java.eval"));

    // The form name and its return-type name are joined with an underscore before `capitalize` is
    // applied. For example, name `unless` and type `Statement` give `unless_Statement`.
    Identifier className  = Identifier.lookup(
        NewMacroExtension.capitalize(""+signature.getName()+"_"+signature.getReturnTypeName()));
    // Unless the static redefinition flag is set, a class that already exists under this name
    // stops the definition here. The caller gets a message value and nothing is generated.
    if ((!Macros.defsyntaxPwrmitRedefinition) && (Macros.classAlreadyDefined(className, env)))
    {
      return new EvalValue("class already defined className: "+className);
    }
    // `classType` is used only as the declared return type of the two `tryme` stubs below.
    Type classType =  signature.findType(className);
    // One syntax node carries the keyword and is shared by the generated `init` call and the
    // `bind` call, so the plugin registers under the signature's own name.
    Expression sname = Syntax.make(signature.getName().toString());
    // Chooses which parser map the new keyword joins. For example, return type `Statement` makes
    // the generated `init` call `parser.getStatementMap()`, in the same way this class uses
    // `getTopLevelMap`.
    Identifier rt    = Identifier.lookup("get"+signature.getReturnTypeName()+"Map");

    // The signature-specific expander and parser methods are built separately and added last to
    // the class.
    SourceField defmeth = NewMacroExtension.buildExpanderMethod(env, signature, body);
    SourceField tryme   = NewMacroExtension.bulidParserMethod( env, signature);

    // Builds class `oracle.aurora.java.eval.<className>` extending `DefSyntaxPlugin` with no
    // interfaces. It has a no-argument constructor and a `forwarder` constructor that calls
    // `init(forwarder)`. It also has `init(RebindingBatchParser parser)`, which fetches the map,
    // calls `init(name, map)`, binds the name to `this` and returns `this`, mirroring
    // `init(keyword, macros)` above. Two `tryme` overloads return null, and the expander and
    // parser methods follow.
    SourceClass anonClass =
      new SourceClass(env,0,
        new ClassDeclaration(Identifier
           .lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),Identifier.lookup("java")),Identifier.lookup("eval"))
          ,className)), new Documentation("generated"), 1,
                           new ClassDeclaration(Identifier.
                                                lookup("DefSyntaxPlugin")),
                           new ClassDeclarationStack(0).toArray(), null,
                           Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")),Identifier.lookup("java")),Identifier.lookup("eval"))).
        add(env, new SourceField(env, null, null, 1, Type.tMethod(Type.tType("V")
           , new TypeStack(0).toArray())
                                  , Constants.idInit
                                  , new IdentifierStack(0).toArray()
                                  , new IdentifierStack(0).toArray()
                                  , new CompoundStatement(0
           , new StatementStack(0).toArray()))).
        add( env, new SourceField(env,null, null, 1, Type.tMethod(Type.tType("V")
            , new TypeStack(1).push(Type.tType(Identifier.lookup("ParserExtension"))).toArray())
            , Constants.idInit
            , new IdentifierStack(1).push(Identifier.lookup("forwarder")).toArray()
            , new IdentifierStack(0).toArray()
            , new CompoundStatement(0
                                    , new StatementStack(1)
            .push(new ExpressionStatement(0, new MethodExpression(0, null
                , Identifier.lookup("init")
                , new ExpressionStack(1)
            .push(new IdentifierExpression(0, Identifier.lookup("forwarder"))).toArray()))).toArray()))).
        add( env, new SourceField(env,null, null, 1, Type.tMethod(Type.tType(Identifier.lookup("DefSyntaxPlugin")),
               new TypeStack(1).push(Type.tType(Identifier.lookup("RebindingBatchParser"))).toArray())
            , Identifier.lookup("init")
            , new IdentifierStack(1).push(Identifier.lookup("parser")).toArray()
            , new IdentifierStack(0).toArray()
            , new CompoundStatement(0
                                    , new StatementStack(4)
        .push(new DeclarationStatement(0, 0, new IdentifierExpression(0,Identifier.lookup("ParserExtensionMap"))
              , new ExpressionStack(1)
            .push(new AssignExpression(0
                                       , new IdentifierExpression(0, Identifier.lookup("map"))
                                       , new MethodExpression(0,  new IdentifierExpression(0, Identifier.lookup("parser")), rt
                                                              , new ExpressionStack(0).toArray())
                                       )).toArray()
                    )).
        push(new ExpressionStatement(0, new MethodExpression(0,  null, Identifier.lookup("init")
                                                  , new ExpressionStack(2)
                                                    .push(sname)
                                                    .push(new IdentifierExpression(0, Identifier.lookup("map")))
                                                    .toArray()
        ))).
        push(new ExpressionStatement(0, new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("map"))
                                     , Identifier.lookup("bind")
                                     , new ExpressionStack(2).push(sname).push(new ThisExpression(0)).toArray()
        ))).
        push(new ReturnStatement(0, new ThisExpression(0))).toArray()
       ))).
        add( env, new SourceField(env,null, null, 1, Type.tMethod(classType,
                new TypeStack(1).push(Type.tType(Identifier.lookup("ParserExtension"))).toArray())
            , Identifier.lookup("tryme")
            , new IdentifierStack(1).push(Identifier.lookup("forwarder")).toArray()
            , new IdentifierStack(0).toArray()
            , new CompoundStatement(0
                                    , new StatementStack(1)
            .push(new ReturnStatement(0, new NullExpression(0))).toArray()
                             ))).
        add( env, new SourceField(env,null, null, 1, Type.tMethod(classType,
                new TypeStack(3)
            .push(Type.tType(Identifier.lookup("Hashtable")))
            .push(Type.tType(Identifier.lookup("Syntax")))
            .push(Type.tType(Identifier.lookup("SourceClass")))
            .toArray())
            , Identifier.lookup("tryme")
            , new IdentifierStack(3)
            .push(Identifier.lookup("h"))
            .push(Identifier.lookup("s"))
            .push(Identifier.lookup("sc")).toArray()
            , new IdentifierStack(0).toArray()
            , new CompoundStatement(0
                                    , new StatementStack(1)
            .push(new ReturnStatement(0, new NullExpression(0))).toArray()
                             ))).
        add( env, defmeth).
        add( env, tryme);


    // The assembled class goes through a `TypeReResolvingWalker` with the current parser and
    // environment. Only the walker's result is finalized, compiled and looked up by name below.
    oracle.aurora.ncomp.javac.SourceClass stuff
            = (oracle.aurora.ncomp.javac.SourceClass)(
      (new TypeReResolvingWalker(getParser(), env)).follow(anonClass));

    // The concrete environment type is needed for the error count, for `output` and for
    // `reportErrorsAndFlush`.
    ExtensibleBatchEnvironment myEnv = (ExtensibleBatchEnvironment) env;

    // Finalizing comes before the first error check so that problems it records in the environment
    // are counted there.
    stuff.finalize(getParser());


    // If errors were recorded, the generated source is printed to help locate them, pending errors
    // are flushed, and compilation is skipped.
    if (myEnv.getNumberOfErrors() >0)
    {
      myEnv.output( Syntax.toString( stuff ));
      myEnv.reportErrorsAndFlush();
      return new EvalValue("macro definition had errors");
    }
    // Compiles and loads the pending source classes. A second error check keeps compile failures
    // apart from tree-building failures, each with its own message.
    Bytecodes.compileAndLoadPendingSourceClasses(myEnv, getParser());
    if (myEnv.getNumberOfErrors() >0)
    {
      myEnv.output( Syntax.toString( stuff ));
      myEnv.reportErrorsAndFlush();
      return new EvalValue("macro class compilation had errors");
    }

    // by this point the class is definately loaded, grab an instance of it.
    DefSyntaxPlugin pi = null;

    try
    {
      // The class is loaded by its generated name and built with `newInstance`, which uses the
      // no-argument constructor declared in the generated class.
      pi = (DefSyntaxPlugin) (MOPClass.forName(stuff.getName().toString()).newInstance());
    }
    catch(Exception e) {}

    // Runs the generated `init`, which binds the new keyword into the chosen map, so the syntax
    // applies to the input parsed after this.
    pi.init(getParser());
     return new EvalValue("macro defined, loaded and ready for use");
  }

  /**
   * Java evaluates arguments left to right, so the signature is parsed before the body statement;
   * that order is the form's concrete syntax.
   */
  public Object parse(Identifier identifier) throws IOException, SyntaxError {
    parser.scan();
    return expand(SyntaxFormSignature.parse(getParser()), parser.parseStatement());
  }
}
