/*
 * Provides an expression macro that parses a full top-level declaration where an expression is
 * expected and stands for it by an identifier expression naming the declared class. The
 * declaration is finalized against the parser before its name is read.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.TopLevel;

class TOPLEVEL_Expression extends ParserExtension {

  Expressions expressions;

  public TOPLEVEL_Expression () {
  }

  public TOPLEVEL_Expression (ParserExtension parserExtension) {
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
   * The cast requires the parsed top level to be a SourceClass. The resulting expression has
   * position 0 and holds only the class name.
   */
  public Expression expand (TopLevel topLevel) {
    topLevel.finalize(getParser());
    Identifier name = ((SourceClass)topLevel).getName();
    return new IdentifierExpression(0, name);
  }

  public Object parse (Identifier key) throws IOException, SyntaxError {
    parser.scan();
    return expand(parser.parseTopLevel());
  }
}
