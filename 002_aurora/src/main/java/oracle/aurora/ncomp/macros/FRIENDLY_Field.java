/*
 * Handles a field-position macro that parses the next field declaration and returns it with
 * protected access in place of private.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;

/**
 * Makes the parsed field protected, dropping any private modifier.
 */


class FRIENDLY_Field extends ParserExtension 
{

  public FRIENDLY_Field()
  {
  }

  public FRIENDLY_Field(ParserExtension old)
  {
    init(old);
  }


  Attributes attributes;

  public ParserExtension init(String name, Attributes attributes)
  {
    this.attributes = attributes;
    ParserExtensionMap map = attributes.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);

    return this;
  }


  /**
   * Changes the field in place: private static (10) becomes 8|4 = 12, which is protected static.
   * All bits other than private are kept.
   */
  public Field expand(SourceField f)
  {
    // clear private (2), set protected (4)
    f.setModifiers((f.getModifiers() & ~2) | 4) ;
    return f ;
  }



  public Object parse(Identifier token) throws IOException, SyntaxError
  {
    // The whole field declaration after the macro is parsed, then handed back with its modifiers
    // changed.
    parser.scan();
    SourceField f = parser.parseSourceField();
    return expand(f);
  }
}
