package oracle.aurora.ncomp.runtime.eo;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Statement;

/**
 * A DEF_BINARY_PRIMITIVES_Field extension class defining a DEF_BINARY_PRIMITIVES field parsing
 * extension.
 */
class DEF_BINARY_PRIMITIVES_Field extends ParserExtension
{
  EoMacros eomacros;

  /**
   * Creates a DEF_BINARY_PRIMITIVES_Field instance.
   */
  public DEF_BINARY_PRIMITIVES_Field()
  {
  }

  /**
   * Creates a DEF_BINARY_PRIMITIVES_Field instance, and initializes with a preexisting parser extension.
   */
  public DEF_BINARY_PRIMITIVES_Field(ParserExtension next)
  {
    init(next);
  }

  /**
   * Initializes a parser extension installed as DEF_BINARY_PRIMITIVES in field forms with eomacros.
   */
  public ParserExtension init(String name, EoMacros eomacros)
  {
    this.eomacros = eomacros;

    ParserExtensionMap map = eomacros.getParser().getFieldMap();

    init(name, map);

    map.bind(name, this);
    
    return(this);
  }

  /**
   * Macro expands a DEF_BINARY_PRIMITIVES form at field.
   */
  public Field expand (Identifier PBase, Identifier POp, Statement PBody)
    {
	// The short form reuses the op identifier as the field-name base, so POp serves as both op and
	// name.
	return new DEF_BINARY_PRIMITIVES_VERBOSE_Field (this).expand 
		(PBase, POp, POp, PBody);
    }

  public Object parse(Identifier id) throws IOException, SyntaxError
  {
    parser.scan();

    // Arguments are read in order: base, op, then a trailing statement that expansion ignores.
    return expand(parser.parseIdentifier(), parser.parseIdentifier(), parser.parseStatement());
  }
}
