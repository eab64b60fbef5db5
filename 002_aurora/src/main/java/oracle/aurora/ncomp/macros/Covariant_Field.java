package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;

/**
 * A field macro that marks a method whose result type narrows that of the method it
 * overrides; Java takes such a method as it stands, so the method is its expansion.
 */
class Covariant_Field extends ParserExtension {

  Attributes attributes;

  public Covariant_Field() {
  }

  public Covariant_Field(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as Covariant in field forms with attributes.
   */
  public ParserExtension init(String name, Attributes attributes) {
    this.attributes = attributes;
    // It is bound in the field map, so the keyword is recognized where a member is declared, not
    // where a statement is.
    ParserExtensionMap map = attributes.getParser().getFieldMap();
    init(name, map);
    // Binding under name makes this extension the one the parser calls for that keyword.
    map.bind(name, this);
    return this;
  }

  public Field expand(SourceField f) {
    // The method is returned unchanged; it keeps its declared, narrower result type.
    return f;
  }

  public Object parse(Identifier token) throws IOException, SyntaxError {
    // This skips the keyword, then reads the whole member that follows it.
    parser.scan();
    return expand(parser.parseSourceField());
  }
}
