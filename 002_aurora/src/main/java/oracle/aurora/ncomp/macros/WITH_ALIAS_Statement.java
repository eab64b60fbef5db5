/*
 * Provides a statement macro whose parsing is done entirely by WithAliasSpec.parseStatement;
 * expand returns that result unchanged. init binds the instance in the parser's statement map.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Statement;

class WITH_ALIAS_Statement extends ParserExtension {

  Names names;

  public WITH_ALIAS_Statement () {
  }

  public WITH_ALIAS_Statement (ParserExtension parserExtension) {
    super();
    init(parserExtension);
  }

  public ParserExtension init (String key, Names names) {
    this.names = names;
    ParserExtensionMap statementMap 
      = names.getParser().getStatementMap();
    init(key, statementMap);
    statementMap.bind(key, this);
    return this;
  }

  /**
   * Identity step: any rewriting of the statement happens inside WithAliasSpec during parsing.
   */
  public Statement expand (Statement s) {
    return s;
  }

  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    return expand(WithAliasSpec.parseStatement(this));
  }
}
