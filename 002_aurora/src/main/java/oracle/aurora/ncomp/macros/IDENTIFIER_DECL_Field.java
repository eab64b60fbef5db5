package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;

/**
 * The field form of IDENTIFIER_DECL:
 * <pre>
 *     IDENTIFIER_DECL idFoo "foo" ;
 * </pre>
 * gives static Identifier idFoo = Identifier.lookup("foo"); a value that is not a string
 * literal is made one with "" + value. The statement is read and left out.
 */
class IDENTIFIER_DECL_Field extends ParserExtension {

  Attributes attributes;

  public IDENTIFIER_DECL_Field() {
  }

  public IDENTIFIER_DECL_Field(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as IDENTIFIER_DECL in field forms with attributes.
   */
  public ParserExtension init(String name, Attributes attributes) {
    this.attributes = attributes;
    ParserExtensionMap map = attributes.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Field expand(Identifier fieldName, Expression val, Statement def) {
    if (!(val instanceof StringExpression)) {
      // A non-literal value becomes a String concatenation: IDENTIFIER_DECL idN 42 ; gives
      // Identifier.lookup("" + 42), which folds to "42".
      val = new AddExpression(0, new StringExpression(0, ""), val);
    }
    return new SourceField(0, null, null, 8, // static
        parser.findType(Identifier.lookup("Identifier")), fieldName, null, null,
        new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("Identifier")),
            Identifier.lookup("lookup"), new ExpressionStack(1).push(val).toArray()));
  }

  public Object parse(Identifier id) throws IOException, SyntaxError {
    // Steps over the IDENTIFIER_DECL keyword before its operands are read.
    parser.scan();
    // Java evaluates the arguments left to right, so the name, the value and the closing statement
    // are read in source order; the statement is parsed only to consume it, usually the ";".
    return expand(parser.parseIdentifier(), parser.parseExpression(), parser.parseStatement());
  }
}
