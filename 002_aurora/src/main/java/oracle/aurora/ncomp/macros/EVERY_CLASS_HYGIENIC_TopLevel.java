/*
 * Handles a top-level directive that, while being parsed, registers a lexical-projection
 * transformer class under the environment key " FieldTransformers " with the value "hygiene". The
 * directive itself adds no top-level node.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TopLevel;

/**
 * We want to have the system merely force both the
 * hygiene and the lexical projection to occur!
 */

public class EVERY_CLASS_HYGIENIC_TopLevel extends ParserExtension 
{

  public EVERY_CLASS_HYGIENIC_TopLevel()
  {
  }

  public EVERY_CLASS_HYGIENIC_TopLevel(ParserExtension old)
  {
    init(old);
  }


  TopLevelDefinitions topleveldefinitions;

  public ParserExtension init(String name, TopLevelDefinitions topleveldefinitions)
  {
    this.topleveldefinitions = topleveldefinitions;
    ParserExtensionMap map = topleveldefinitions.getParser().getTopLevelMap();
    init(name, map);
    map.bind(name, this);

    return this;
  }


  /**
   * The key has one space on each side, and env must already hold a Hashtable under it, or the
   * cast or put fails at parse time. Putting the same class name again just overwrites the entry.
   * Returning null means nothing is spliced into the top level.
   */
  public TopLevel expand(Statement action)
  {
    ((Hashtable)env.getValue(" FieldTransformers ")).put      ("oracle.aurora.ncomp.tree.walkers.TestComputeLexicalProjectionForClosureVariablesTransformer","hygiene");


    return null;
  }



  public Object parse(Identifier token) throws IOException, SyntaxError
  {
    parser.scan();
    Statement action = parser.parseStatement();
    return expand(action);
  }
}
