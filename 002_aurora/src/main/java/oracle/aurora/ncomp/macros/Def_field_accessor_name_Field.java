package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;

/**
 * A field macro that defines the name of the runtime's accessor macro of one kind of field
 * through the constant pool:
 * <pre>
 *     DEF_FIELD_ACCESSOR_NAME GET INT ;
 * </pre>
 * gives JVM_CP_GET_FIELD_INT and getJVM_CP_GET_FIELD_INT() as DEF_CPP_MACRO does.
 */
class Def_field_accessor_name_Field extends ParserExtension {

  RuntimeMacros runtimemacros;

  public Def_field_accessor_name_Field() {
  }

  public Def_field_accessor_name_Field(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_FIELD_ACCESSOR_NAME in field forms with runtimemacros.
   */
  public ParserExtension init(String name, RuntimeMacros runtimemacros) {
    this.runtimemacros = runtimemacros;
    ParserExtensionMap map = runtimemacros.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Field expand(Identifier macro, Identifier type) {
    // The type is taken as written, for example INT, so it must match an entry spelled the way the
    // runtime names its macros.
    Identifier getter = RuntimeMacros.makeFieldAccessorName(macro, type.toString());
    // The getter's name is passed as made here, not through makeGetter. Its first three characters
    // are dropped to name the field, so "getJVM_CP_GET_FIELD_INT" gives the field
    // JVM_CP_GET_FIELD_INT.
    return new Def_CPP_Macro_Field(this).expand(Identifier.lookup(getter.toString().substring(3)),
                                                getter);
  }

  /**
   * The macro and the type, then a statement that is read and left out.
   */
  public Object parse(Identifier key) throws IOException, SyntaxError {
    parser.scan();
    Identifier macro = parser.parseIdentifier();
    Identifier type = parser.parseIdentifier();
    parser.parseStatement();
    return expand(macro, type);
  }
}
