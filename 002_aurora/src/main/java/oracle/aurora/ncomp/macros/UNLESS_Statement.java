/*
 * Provides a statement macro that runs a statement only when a parenthesized condition is false.
 * parse consumes the key, reads the condition and then the statement, and expand wraps them in an
 * if with no else branch. init binds the instance in the parser's statement map.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.Statement;

class UNLESS_Statement extends ParserExtension {

  Control control;

  public UNLESS_Statement () {
  }

  public UNLESS_Statement (ParserExtension parserExtension) {
    super();
    init(parserExtension);
  }

  public ParserExtension init (String key, Control control) {
    this.control = control;
    ParserExtensionMap statementMap 
      = control.getParser().getStatementMap();
    init(key, statementMap);
    statementMap.bind(key, this);
    return this;
  }

  /**
   * The condition is compared with false rather than negated. Worked example: UNLESS (done)
   * step(); becomes if (done == false) step();, so step runs when done evaluates to false and is
   * skipped when it is true.
   */
  public Statement expand (Expression expression, Statement statement) {
    return new IfStatement(0, 
                           new EqualExpression(0, 
                                               expression, 
                                               new BooleanExpression(0, false)),
                           statement,
                           null);
  }

  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    Expression expression = getParser().parseExpressionInParens();
    return expand(expression, parser.parseStatement());
  }
}
