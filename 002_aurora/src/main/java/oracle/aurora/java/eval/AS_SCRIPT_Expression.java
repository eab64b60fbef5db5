/*
 * Parser extension that, once init has run, owns the tag named previousName in the expression map
 * of the parser that macros supplies. parse skips that tag, parses the expression after it and
 * returns it wrapped in a ScriptExpression.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;

public class AS_SCRIPT_Expression extends ParserExtension
{
  Macros macros;
  public ParserExtension init (String previousName, 
                               Macros macros)
  {
    this.macros = macros;
    ParserExtensionMap map = 
      macros.getParser ().getExpressionMap ();
    init (previousName, map);
    map.bind (previousName, this);
    return this;    
  }

  public AS_SCRIPT_Expression ()
  {}

  public AS_SCRIPT_Expression (ParserExtension previousBucket)
  {
    init (previousBucket);
  }

  public Expression expand (Expression e)
  {
    return new ScriptExpression (e);
  }

  public Object parse (Identifier tag)
    throws IOException, SyntaxError
  {
    // The tag is not part of the expression, so it is scanned past first.
    parser.scan (); // consume tag
    return expand (parser.parseExpression ());
  }
}
