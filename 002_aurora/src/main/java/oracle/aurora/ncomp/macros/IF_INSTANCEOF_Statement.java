package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.InstanceOfExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
A statement macro that runs a statement with a local of the class
when a value is an instance of that class, and the else statement
otherwise. The value is computed once, into a made-up local.

<P>Syntax: <BR>
   "IF_INSTANCEOF"
   Expression
   Class_name Identifier
   Statement
   [ "else" Statement ]
*/
class IF_INSTANCEOF_Statement extends ParserExtension {

  Control control;

  public IF_INSTANCEOF_Statement () {
  }

  public IF_INSTANCEOF_Statement (ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as IF_INSTANCEOF in statement forms with control.
   */
  public ParserExtension init (String key, Control control) {
    this.control = control;
    ParserExtensionMap statementMap = control.getParser().getStatementMap();
    init(key, statementMap);
    statementMap.bind(key, this);
    return this;
  }

  /**
   * { Object tmp = expression;
   *   if (tmp instanceof C) { C v = (C)tmp; ifTrue } else ifFalse }
   */
  public Statement expand (IfInstanceOfSpec spec) {
    // The made-up local is named by spec.toString(); that name must not be used in ifTrue or
    // ifFalse.
    Identifier tmp = Identifier.lookup(spec.toString());
    // This one expression serves as the type of the local, the cast and the instanceof test.
    Expression className = new IdentifierExpression(0, spec.className);
    // Declaring tmp as Object evaluates the expression exactly once, before the test and the cast
    // both read it.
    Statement declareTmp = new DeclarationStatement(0, 0,
        new IdentifierExpression(0, Identifier.lookup("Object")),
        new ExpressionStack(1)
          .push(new AssignExpression(0, new IdentifierExpression(0, tmp), spec.expression))
          .toArray());
    // Declared inside the true branch only, so ifFalse cannot see the local.
    Statement declareLocal = new DeclarationStatement(0, 0, className,
        new ExpressionStack(1)
          .push(new AssignExpression(0, new IdentifierExpression(0, spec.localVariable),
                                     new CastExpression(0, className,
                                                        new IdentifierExpression(0, tmp))))
          .toArray());
    // The outer block limits tmp to this statement, so two uses in one method do not collide
    // unless their specs give the same name.
    return new CompoundStatement(0, new StatementStack(2)
        .push(declareTmp)
        .push(new IfStatement(0,
            new InstanceOfExpression(0, new IdentifierExpression(0, tmp), className),
            new CompoundStatement(0, new StatementStack(2)
                .push(declareLocal).push(spec.ifTrue).toArray()),
            spec.ifFalse))
        .toArray());
  }

  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    return expand(IfInstanceOfSpec.parse(this));
  }
}
