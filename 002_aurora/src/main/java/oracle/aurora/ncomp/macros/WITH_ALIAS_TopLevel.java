/*
 * Provides a top-level macro whose parsing is done entirely by WithAliasSpec.parseTopLevel; expand
 * returns that result unchanged. init binds the instance in the parser's top-level map.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

class WITH_ALIAS_TopLevel extends ParserExtension {

  Names names;

  public WITH_ALIAS_TopLevel () {
  }

  public WITH_ALIAS_TopLevel (ParserExtension parserExtension) {
    super();
    init(parserExtension);
  }

  public ParserExtension init (String key, Names names) {
    this.names = names;
    ParserExtensionMap topLevelMap 
      = names.getParser().getTopLevelMap();
    init(key, topLevelMap);
    topLevelMap.bind(key, this);
    return this;
  }

  /**
   * Identity step: any rewriting of the declaration happens inside WithAliasSpec during parsing.
   */
  public TopLevel expand (TopLevel topLevel) {
    return topLevel;
  }

  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    return expand(WithAliasSpec.parseTopLevel(this));
  }
}
