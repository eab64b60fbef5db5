/*
 * Turns a closure construct met during parsing into an expression that creates an instance of a
 * newly built class. Once `init(String, Macros)` has bound this extension in the parser's
 * expression map under a token, `parse` reads a name, an interface or class name, and a member,
 * then hands them to `expand`. `expand` resolves the type name through the imports. It builds a
 * `SourceClass` named `oracle.aurora.ncomp.lexical.closures.<name>` that holds the parsed member
 * and finalizes it. It then wraps the class in a `NewClosureExpression` that carries the
 * free-variable table found by `FindFreeVariables`.
 */
package oracle.aurora.ncomp.lexical.closures;

import java.io.IOException;

import oracle.aurora.ncomp.java.AmbiguousClass;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * NAMED_CLOSURE.
 */

public class NAMED_CLOSURE_Expression extends ParserExtension {

  /**
   * Set by `init`; supplies the parser whose expression map this extension is registered in.
   */
  Macros macros;

  public NAMED_CLOSURE_Expression() {
    super();
  }

  public NAMED_CLOSURE_Expression(ParserExtension parserExtension) {
    init(parserExtension);
  }

  /**
   * Stores the macros first, because the expression map is fetched through them. It initializes
   * the base with the token, then binds the token to this instance so the parser dispatches it
   * here. Returns `this` so the call can be chained.
   */
  public ParserExtension init(String localToken, Macros macros) {
    this.macros = macros;
    ParserExtensionMap expressionMap = this.macros.getParser().getExpressionMap();
    this.init(localToken, expressionMap);
    expressionMap.bind(localToken, this);
    return this;
  }

  /**
   * Builds the closure class around `sourceField` and returns a `NewClosureExpression` that
   * instantiates it, with its free variables attached.
   */
  public Expression expand(Identifier name, Identifier interfaceSpec,
                           SourceField sourceField)
  {
    // Resolution failures are only printed, and `interfaceSpec` keeps its unresolved value for the
    // steps below.
    try {
      interfaceSpec = this.getParser().getImports().resolve(env,
        interfaceSpec);
    } catch (AmbiguousClass ex0) {
      System.out.println("-- NAMED_CLOSURE AmbiguousClass: " + interfaceSpec);
    } catch (ClassNotFound ex1) {
      System.out.println("-- NAMED_CLOSURE class not found: " + interfaceSpec);
    }
    ClassDefinition interfaceClass = null;
    // Any lookup failure is swallowed and leaves `interfaceClass` null. A null or non-interface
    // result sends the type name down the superclass branch below.
    try {
      interfaceClass = this.env.getClassDefinition(interfaceSpec);
    } catch (Exception ex2) {
    };

    // Empty when the parser has no current class; otherwise reads " in <class name>", and is used
    // only in the generated documentation text.
    String inWhere = ((this.getParser().getCurrentClass() != null)
      ? (" in " + this.getParser().getCurrentClass().getName()) : "");
    // Picks the supertype layout from the lookup. Example: if `interfaceSpec` names an interface
    // and `name` is Adder, the class is `oracle.aurora.ncomp.lexical.closures.Adder`, extends
    // `java.lang.Object`, and implements `interfaceSpec`. Otherwise `interfaceSpec` becomes the
    // superclass and the interface array is empty. The environment argument is `this.env` in both
    // arms of its conditional.
    SourceClass classDefinition = new SourceClass(
     (((interfaceClass != null) && interfaceClass.isInterface()) ? this.env
      : this.env),
     0,
     new ClassDeclaration(
      Identifier.lookup(
       Identifier.lookup(
        Identifier.lookup(
         Identifier.lookup(
          Identifier.lookup(
           Identifier.lookup(
            Identifier.lookup("oracle"),
            Identifier.lookup("aurora")),
           Identifier.lookup("ncomp")),
          Identifier.lookup("lexical")),
         Identifier.lookup("closures")),
        name))),
     new Documentation(" \ndefined " + inWhere + "\nat line "
      + this.getParser().getCurrentLineNumber() + " \n"),
     1,
     (((interfaceClass != null) && interfaceClass.isInterface()) ? new ClassDeclaration(
      Identifier.lookup(
       Identifier.lookup(
        Identifier.lookup(
         Identifier.lookup("java"),
         Identifier.lookup("lang")),
        Identifier.lookup("Object")))) : new ClassDeclaration(
      interfaceSpec)),
     (((interfaceClass != null) && interfaceClass.isInterface()) ? new ClassDeclarationStack(
      1).push(
      new ClassDeclaration(interfaceSpec)).toArray() :
      new ClassDeclarationStack(0).toArray()),
     null,
     Identifier.lookup(
      Identifier.lookup(
       Identifier.lookup(
        Identifier.lookup(
         Identifier.lookup(
          Identifier.lookup("oracle"),
          Identifier.lookup("aurora")),
         Identifier.lookup("ncomp")),
        Identifier.lookup("lexical")),
       Identifier.lookup("closures"))));
    // The parsed member must be added before `finalize`, so that finalizing with the parser sees
    // the complete class.
    classDefinition.add(this.env, sourceField);
    classDefinition.finalize(this.parser);

    IdentifierExpression.makeArray(
      sourceField.getArgumentNames());

    // Position 0 is passed as the source location. This constructor uses the class name as the
    // instantiated type and passes no constructor arguments.
    Expression expression = new NewClosureExpression(
    0 /*where*/,
    sourceField,
    classDefinition);

    // The free-variable scan runs over the same member that was placed in the class. The cast is
    // needed because `expression` is declared as a plain `Expression`.
    FindFreeVariables freeVariablesFinder = new FindFreeVariables(
      env, sourceField);
    freeVariablesFinder.inspect(sourceField);
    ((NewClosureExpression)expression).setFreeVariables(
      freeVariablesFinder.freeVariableTable());

    return expression;
  }

  /**
   * The reads must stay in this order: the construct's token, the closure name, the type name, and
   * then the member.
   */
  @Override
  public Object parse(Identifier localToken) throws IOException, SyntaxError {
    // The NAMED_CLOSURE statement must be scanned manually:
    this.parser.scan(); // scan the NAMED_CLOSURE token
    Identifier name = this.parser.parseIdentifier();
    Identifier interfaceSpec = this.parser.parseIdentifier();
    SourceField sourceField = this.parser.parseSourceField();
    Object expr = this.expand(name, interfaceSpec, sourceField);
    return expr;
  }

}
