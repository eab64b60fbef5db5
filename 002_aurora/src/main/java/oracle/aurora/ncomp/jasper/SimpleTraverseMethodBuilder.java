/*
 * Builds syntax trees for generated traverse(SyntaxWalker) and traverseInstance(SyntaxWalker)
 * methods on behalf of a GenTraverseMethodClassTransformer. init must run first: it copies the
 * transformer's environment and builds a bodiless traverse signature, which prune compares
 * candidate fields against. make reads the transformer's class definition and its
 * slotRemapStatements to build both methods, linked as a chain. makeFollowFieldStatement supplies
 * single statements that reassign a field from walker.follow.
 */
package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.ThisExpression;

public class SimpleTraverseMethodBuilder implements TraverseMethodBuilder {
  Environment env;
  /**
   * Public void traverse(SyntaxWalker walker) with no body; only its name and type are ever read,
   * by prune.
   */
  FieldDefinition exemplar;
  /**
   * Superclass name at which make stops emitting a super.traverse(walker) call.
   */
  Identifier syntaxClassName = Identifier.lookup("oracle.aurora.ncomp.tree.Syntax");
  private GenTraverseMethodClassTransformer transformer;

  public TraverseMethodBuilder init(GenTraverseMethodClassTransformer transformer) {
    this.transformer = transformer;
    this.env = transformer.env;
    // The arguments are env, no class or doc text, modifier 1, a void method type taking
    // SyntaxWalker, name traverse, one parameter walker, no exceptions and no body.
    exemplar =
      new SourceField(env, null, null,
                      1, // public
                      Type.tMethod(
                                  Type.tType("V"),
                                  new TypeStack(1)
                                      .push(Type.tType("Loracle/aurora/ncomp/tree/SyntaxWalker;"))
                                      .toArray()
                                  ),
                      Identifier.lookup("traverse"),
                      new IdentifierStack(1)
                          .push(Identifier.lookup("walker"))
                          .toArray(),
                      new IdentifierStack(0)
                          .toArray(),
                      null);

    return this;
  }

  public
  boolean prune(FieldDefinition field) {
    // Compares with ==, so a match needs the very same Identifier and Type objects the exemplar
    // holds. A null field gives false.
    return (field != null
            &&
            field.getName() == this.exemplar.getName()
            &&
            field.getType() == this.exemplar.getType());
  }

  public
  FieldDefinition make() {
    ClassDefinition clazz = transformer.definition;
    clazz.getName().getName();
    Identifier superClassName = clazz.getSuperClass().getName();

    ExpressionStatement superCallStatement = null;
    // For a class whose direct superclass is Syntax, no super call is built. The null then fills
    // the first slot of the traverse body.
    if (superClassName != syntaxClassName) {
      superCallStatement =
        new ExpressionStatement(
          0,
          new MethodExpression(
            0,
            new SuperExpression(0),
            Identifier.lookup("traverse"),
            new ExpressionStack(1)
                .push(new IdentifierExpression(0, Identifier.lookup("walker")))
                .toArray()));
    }

    // Body built: Syntax traversee = walker.instanceToTraverse(this); traversee.traverse(walker);
    // return traversee.
    SourceField fInstanceMethod =
      new SourceField(
        env,
        null,
        "\n\nTraverse instance.\n",
        1, // public
        Type.tMethod(
                    Type.tType("Loracle/aurora/ncomp/tree/Syntax;"),
                    new TypeStack(1)
                        .push(Type.tType("Loracle/aurora/ncomp/tree/SyntaxWalker;"))
                        .toArray()
                    ),
        Identifier.lookup("traverseInstance"),
        new IdentifierStack(1)
            .push(Identifier.lookup("walker"))
            .toArray(),
        new IdentifierStack(0)
            .toArray(),
        new CompoundStatement(
          0,
          new StatementStack(3)
          .push(
              new DeclarationStatement(
                0,
                0,
                new IdentifierExpression(0, Identifier.lookup("Syntax")),
                new ExpressionStack(1)
                .push(
                    new AssignExpression(
                      0,
                      new IdentifierExpression(0, Identifier.lookup("traversee")),
                      new MethodExpression(0,
                                           new IdentifierExpression(0, Identifier.lookup("walker")),
                                           Identifier.lookup("instanceToTraverse"),
                                           new ExpressionStack(1)
                                               .push(new ThisExpression(0))
                                               .toArray()
                                           )))
                .toArray()
              )
             )
          .push(
              new ExpressionStatement(
                0,
                new MethodExpression(
                  0,
                  new IdentifierExpression(0, Identifier.lookup("traversee")),
                  Identifier.lookup("traverse"),
                  new ExpressionStack(1)
                      .push(new IdentifierExpression(0, Identifier.lookup("walker")))
                      .toArray())))
          .push(
              new ReturnStatement(0, new IdentifierExpression(0, Identifier.lookup("traversee"))))
          .toArray()));

    // Body: the optional super.traverse(walker) call, an ExpressionStatement with a null
    // expression, the transformer's slot remap statements, and another null-expression statement.
    FieldDefinition fMethod =
      new SourceField(
        env,
        null,
        "\n\nTraverse 'this' instance.\n",
        1, // public
        Type.tMethod(
                    Type.tType("V"),
                    new TypeStack(1)
                        .push(Type.tType("Loracle/aurora/ncomp/tree/SyntaxWalker;"))
                        .toArray()
                    ),
        Identifier.lookup("traverse"),
        new IdentifierStack(1)
            .push(Identifier.lookup("walker"))
            .toArray(),
        new IdentifierStack(0)
            .toArray(),
        new CompoundStatement(
          0,
          new StatementStack(4)
          .push(superCallStatement)
          .push(new ExpressionStatement(0, null))
          .push(transformer.slotRemapStatements.toArray())
          .push(new ExpressionStatement(0, null))
          .toArray()));

    // Chains traverseInstance after traverse, so a caller that follows setNextField links receives
    // both methods from one return value.
    fMethod.setNextField(fInstanceMethod);
    return fMethod;
  }

  public
  Statement makeFollowFieldStatement(FieldDefinition field) {
    Identifier fieldName = field.getName();
    Identifier fieldClassName = Identifier.lookup("" + field.getType().getName());
    return new ExpressionStatement(
             0,
             new AssignExpression(
               0,
               new IdentifierExpression(0, fieldName),
               new CastExpression(
                 0,
                 new IdentifierExpression(0, fieldClassName),
                 new MethodExpression(
                   0,
                   new IdentifierExpression(0, Identifier.lookup("walker")),
                   Identifier.lookup("follow"),
                   new ExpressionStack(1)
                       .push(new IdentifierExpression(0, fieldName))
                       .toArray()
                   ))));
  }
}
