package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.jasper.GenTraverseMethodClassTransformer;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

/**
 * A WITH_GENERATED_TRAVERSE_METHOD_TopLevel extension class defining a WITH_GENERATED_TRAVERSE_METHOD top level parsing
 * extension.
 */
public
class WITH_GENERATED_TRAVERSE_METHOD_TopLevel extends ParserExtension
{
  TopLevelDefinitions topleveldefinitions;

  /**
   * Creates a WITH_GENERATED_TRAVERSE_METHOD_TopLevel instance.
   */
  public WITH_GENERATED_TRAVERSE_METHOD_TopLevel()
  {
  }

  /**
   * Creates a WITH_GENERATED_TRAVERSE_METHOD_TopLevel instance, and initializes with a preexisting parser extension.
   */
  public WITH_GENERATED_TRAVERSE_METHOD_TopLevel(ParserExtension next)
  {
    init(next);
  }

  /**
   * Initializes a parser extension installed as WITH_GENERATED_TRAVERSE_METHOD in top level forms with topleveldefinitions.
   */
  public ParserExtension init(String name, TopLevelDefinitions topleveldefinitions)
  {
    this.topleveldefinitions = topleveldefinitions;

    ParserExtensionMap map = topleveldefinitions.getParser().getTopLevelMap();

    init(name, map);

    map.bind(name, this);
    
    return(this);
  }

  /**
   * Macro expands a WITH_GENERATED_TRAVERSE_METHOD form at top level.
   */
  public TopLevel expand(TopLevel top)
  {
    // Any top level form that is not a SourceClass is returned untouched.
    if (top instanceof SourceClass) {
      // The class is changed in place; the same form object is returned, so callers see the
      // transformed class.
      new GenTraverseMethodClassTransformer().init(env).run((SourceClass) top);
    }
    return(top);
  }

  public Object parse(Identifier id) throws IOException, SyntaxError
  {
    parser.scan();

    // Only the following top level form is parsed; this macro takes no arguments of its own.
    return expand(parser.parseTopLevel());
  }
}
