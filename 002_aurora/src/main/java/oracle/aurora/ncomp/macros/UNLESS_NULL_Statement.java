/*
 * Provides a statement macro that runs a statement only when a parenthesized expression is not
 * null. It builds a comparison with null and hands it to UNLESS_Statement's expansion, so both
 * macros produce the same if shape.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.Statement;

class UNLESS_NULL_Statement extends ParserExtension {

  Control control;

  public UNLESS_NULL_Statement () {
  }

  public UNLESS_NULL_Statement (ParserExtension parserExtension) {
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
   * Worked example: UNLESS_NULL (x) use(x); becomes if ((x == null) == false) use(x); with no else
   * branch. The helper UNLESS_Statement is built from this extension and is used only for its
   * expand.
   */
  public Statement expand (Expression expression, Statement statement) {
    return new UNLESS_Statement(this)
      .expand(new EqualExpression(0, expression, new NullExpression(0)), statement);
  }

  /**
   * parseExpressionInParens requires the condition to be written in parentheses.
   */
  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    Expression expression = getParser().parseExpressionInParens();
    return expand(expression, parser.parseStatement());
  }
}
