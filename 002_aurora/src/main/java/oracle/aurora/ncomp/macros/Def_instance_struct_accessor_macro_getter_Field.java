package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;

/**
 * A field macro that defines the method choosing, by the code of a type, the name of the
 * runtime's accessor macro for fields of that type in an instance's struct:
 * <pre>
 *     DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER getStaticInstanceStructGetterName GET_STATIC_STRUCT ;
 * </pre>
 * gives the method DEF_ACCESSOR_MACRO_GETTER gives, over getJVM_GET_STATIC_STRUCT_FIELD_BOOLEAN()
 * and the others.
 */
class Def_instance_struct_accessor_macro_getter_Field extends ParserExtension {

  RuntimeMacros runtimemacros;

  public Def_instance_struct_accessor_macro_getter_Field() {
  }

  public Def_instance_struct_accessor_macro_getter_Field(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_INSTANCE_STRUCT_ACCESSOR_MACRO_GETTER in field forms with runtimemacros.
   */
  public ParserExtension init(String name, RuntimeMacros runtimemacros) {
    this.runtimemacros = runtimemacros;
    ParserExtensionMap map = runtimemacros.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Field expand(Identifier name, Identifier macro) {
    // This shares the table with DEF_ACCESSOR_MACRO_GETTER, so both getters map type codes to the
    // same positions. Index 8 must stay OBJECT.
    String typeNames[] = Def_accessor_macro_getter_Field.typeNames;
    Identifier accessors[] = new Identifier[typeNames.length];
    for (int i = 0; i < typeNames.length; i++) {
      // Only the name builder differs from DEF_ACCESSOR_MACRO_GETTER; the switch built from these
      // names is the same.
      accessors[i] = RuntimeMacros.makeInstanceStructFieldAccessorName(macro, typeNames[i]);
    }
    // Only the helper's expandGetter is used; its own init(name, runtimemacros) is never run.
    return new Def_accessor_macro_getter_Field(this).expandGetter(name, accessors);
  }

  /**
   * The method's name and the macro, then a statement that is read and left out.
   */
  public Object parse(Identifier key) throws IOException, SyntaxError {
    parser.scan();
    Identifier name = parser.parseIdentifier();
    Identifier macro = parser.parseIdentifier();
    parser.parseStatement();
    return expand(name, macro);
  }
}
