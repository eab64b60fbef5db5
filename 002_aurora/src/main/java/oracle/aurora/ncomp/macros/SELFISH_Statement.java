/*
 * Provides a statement macro that reads an expression and then a statement, and, when that
 * statement is a block, stores the expression as the right part of each method-call expression
 * statement directly inside it. init binds the instance in the parser's statement map, after which
 * the parser calls parse when it meets the key.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;

class SELFISH_Statement extends ParserExtension {

  Control control;

  public SELFISH_Statement () {
  }

  public SELFISH_Statement (ParserExtension parserExtension) {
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
   * Only direct children of the block are changed, in place, and nested blocks are not entered. A
   * statement that is not a CompoundStatement is returned untouched, as is a block whose statement
   * array is null.
   */
  public Statement expand (Expression expression, Statement statement) {
    if (statement != null && statement instanceof CompoundStatement) {
      Statement[] statements = ((CompoundStatement) statement).getStatements();
      if (statements != null) {
        for (int i = 0;i < statements.length;i++) 
          if (statements[i] != null && statements[i] instanceof ExpressionStatement) {
            Expression stmtExpression = ((ExpressionStatement) statements[i]).getExpression();
            if (stmtExpression != null && stmtExpression instanceof MethodExpression) 
              ((MethodExpression) stmtExpression).setRight(expression);
          }
      }
    }
    return statement;
  }

  /**
   * The expression is parsed into a local first because the order of reading matters: the
   * expression comes before the statement in the source.
   */
  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    Expression expression = parser.parseExpression();
    return expand(expression, parser.parseStatement());
  }
}
