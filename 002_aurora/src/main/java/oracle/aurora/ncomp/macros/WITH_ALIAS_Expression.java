/*
 * Provides an expression macro whose parsing is done entirely by WithAliasSpec.parseExpression;
 * expand returns that result unchanged. init binds the instance in the parser's expression map.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;

class WITH_ALIAS_Expression extends ParserExtension {

  Names names;

  public WITH_ALIAS_Expression () {
  }

  public WITH_ALIAS_Expression (ParserExtension parserExtension) {
    super();
    init(parserExtension);
  }

  public ParserExtension init (String key, Names names) {
    this.names = names;
    ParserExtensionMap expressionMap 
      = names.getParser().getExpressionMap();
    init(key, expressionMap);
    expressionMap.bind(key, this);
    return this;
  }

  /**
   * Identity step: any rewriting of the expression happens inside WithAliasSpec during parsing.
   */
  public Expression expand (Expression e) {
    return e;
  }

  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    return expand(WithAliasSpec.parseExpression(this));
  }
}
