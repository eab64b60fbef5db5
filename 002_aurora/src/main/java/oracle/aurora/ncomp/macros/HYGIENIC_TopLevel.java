package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

/**
 * A HYGIENIC_TopLevel extension class defining a HYGIENIC top level parsing extension: the
 * variables of closures in the fields of the class that follows are given names that do not
 * collide (TopLevelDefinitions.hygiene).
 */
public
class HYGIENIC_TopLevel extends ParserExtension
{
  TopLevelDefinitions topleveldefinitions;

  public HYGIENIC_TopLevel()
  {
  }

  public HYGIENIC_TopLevel(ParserExtension next)
  {
    init(next);
  }

  /**
   * Initializes a parser extension installed as HYGIENIC in top level forms with topleveldefinitions.
   */
  public ParserExtension init(String name, TopLevelDefinitions topleveldefinitions)
  {
    this.topleveldefinitions = topleveldefinitions;
    ParserExtensionMap map = topleveldefinitions.getParser().getTopLevelMap();
    init(name, map);
    map.bind(name, this);
    return(this);
  }

  public TopLevel expand(TopLevel top)
  {
    // Names are changed in the tree itself, and the same tree is returned.
    TopLevelDefinitions.hygiene(env, top);
    return(top);
  }

  public Object parse(Identifier id) throws IOException, SyntaxError
  {
    parser.scan();
    // The whole top level after HYGIENIC is parsed before renaming, so all its fields are covered.
    return expand(parser.parseTopLevel());
  }
}
