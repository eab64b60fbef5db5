/*
 * Parser extension that, once init has run, owns the tag named previousName in the statement map
 * of the parser that macros supplies. parse skips that tag, parses the statement after it and
 * returns it wrapped in a ScriptStatement.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Statement;

public class AS_SCRIPT_Statement extends ParserExtension
{
  Macros macros;
  public ParserExtension init (String previousName, 
                               Macros macros)
  {
    this.macros = macros;
    ParserExtensionMap map = 
      macros.getParser ().getStatementMap ();
    init (previousName, map);
    map.bind (previousName, this);
    return this;    
  }

  public AS_SCRIPT_Statement ()
  {}

  public AS_SCRIPT_Statement (ParserExtension previousBucket)
  {
    init (previousBucket);
  }

  public Statement expand (Statement e)
  {
    return new ScriptStatement (e);
  }

  public Object parse (Identifier tag)
    throws IOException, SyntaxError
  {
    // The tag is not part of the statement, so it is scanned past first.
    parser.scan (); // consume tag
    return expand (parser.parseStatement ());
  }
}
