package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

/**
 * A WITH_NO_SPICE_TopLevel extension class defining a WITH_NO_SPICE top level parsing
 * extension.
 */
public
class WITH_NO_SPICE_TopLevel extends ParserExtension
{
  TopLevelDefinitions topleveldefinitions;

  /**
   * Creates a WITH_NO_SPICE_TopLevel instance.
   */
  public WITH_NO_SPICE_TopLevel()
  {
  }

  /**
   * Creates a WITH_NO_SPICE_TopLevel instance, and initializes with a preexisting parser extension.
   */
  public WITH_NO_SPICE_TopLevel(ParserExtension next)
  {
    init(next);
  }

  /**
   * Initializes a parser extension installed as WITH_NO_SPICE in top level forms with topleveldefinitions.
   */
  public ParserExtension init(String name, TopLevelDefinitions topleveldefinitions)
  {
    this.topleveldefinitions = topleveldefinitions;

    ParserExtensionMap map = topleveldefinitions.getParser().getTopLevelMap();

    init(name, map);

    // Binding in the top level map makes this extension the handler for the name, after init has
    // recorded the map.
    map.bind(name, this);

    return(this);
  }

  /**
   * Expansion is the identity: the marker is consumed and the wrapped form is returned unchanged.
   */
  public TopLevel expand(TopLevel top)
  {
    return(top);
  }

  public Object parse(Identifier id) throws IOException, SyntaxError
  {
    // Consumes the marker token so that the next parse starts at the wrapped form.
    parser.scan();

    return expand(parser.parseTopLevel());
  }
}
