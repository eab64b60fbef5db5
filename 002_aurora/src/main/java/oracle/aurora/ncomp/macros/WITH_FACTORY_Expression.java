/*
 * Provides an expression macro that reads a factory expression and then a second expression, and
 * rewrites new-instance expressions inside the second one into method expressions built with the
 * factory.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.walkers.SubstituteNewInstanceExpressionWithMethodExpression;

class WITH_FACTORY_Expression extends ParserExtension {

  Expressions expressions;

  public WITH_FACTORY_Expression () {
  }

  public WITH_FACTORY_Expression (ParserExtension parserExtension) {
    super();
    init(parserExtension);
  }

  public ParserExtension init (String key, Expressions expressions) {
    this.expressions = expressions;
    ParserExtensionMap expressionMap 
      = expressions.getParser().getExpressionMap();
    init(key, expressionMap);
    expressionMap.bind(key, this);
    return this;
  }

  /**
   * A fresh substituter is built for each expansion and holds the factory. follow walks
   * newInstanceExpr, and its result, not the original argument, is the expansion.
   */
  public Expression expand (Expression factory, Expression newInstanceExpr) {
    SubstituteNewInstanceExpressionWithMethodExpression substituter
      = new SubstituteNewInstanceExpressionWithMethodExpression(factory);
    return substituter.follow(newInstanceExpr);
  }

  /**
   * Java evaluates arguments from left to right, so the first expression parsed is the factory and
   * the second is the expression to rewrite.
   */
  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    return expand(parser.parseExpression(), parser.parseExpression());
  }
}
