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
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A field macro that defines the name of a public (JTC_) macro of the runtime:
 * <pre>
 *     DEF_JTC_MACRO name NAME ;
 * </pre>
 * gives public static final Identifier name = JTCRuntime.make("NAME");
 */
class DEF_JTC_MACRO_Field extends ParserExtension {

  RuntimeMacros runtimemacros;

  public DEF_JTC_MACRO_Field() {
  }

  public DEF_JTC_MACRO_Field(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_JTC_MACRO in field forms with runtimemacros.
   */
  public ParserExtension init(String name, RuntimeMacros runtimemacros) {
    this.runtimemacros = runtimemacros;
    ParserExtensionMap map = runtimemacros.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Field expand(Identifier name, Identifier macro) {
    // 25 is public (1) + static (8) + final (16), so the field is a constant of the generated
    // class.
    return new SourceField(0, null, null, 25, // public static final
        parser.findType(Identifier.lookup("Identifier")), name, null, null,
        new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("JTCRuntime")),
            Identifier.lookup("make"),
            new ExpressionStack(2)
              .push(Syntax.make(macro.toString()))
              .toArray()));
  }

  /**
   * The name and the macro, then a statement that is read and left out.
   */
  public Object parse(Identifier key) throws IOException, SyntaxError {
    parser.scan();
    // The first identifier is the field's name and the second is the macro text, so swapping the
    // two swaps their roles.
    Identifier name = parser.parseIdentifier();
    Identifier macro = parser.parseIdentifier();
    // The statement is parsed only to consume what follows the two names, normally the ';'.
    parser.parseStatement();
    return expand(name, macro);
  }
}
