package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A field macro that defines the name of a C preprocessor macro of the runtime, made on first use
 * and kept:
 * <pre>
 *     DEF_CPP_MACRO NAME ;
 * </pre>
 * gives private static Identifier NAME = null; and public static Identifier getNAME(), which
 * sets NAME to JTCRuntime.make("NAME") while it is null and returns it.
 */
class Def_CPP_Macro_Field extends ParserExtension {

  RuntimeMacros runtimemacros;

  public Def_CPP_Macro_Field() {
  }

  public Def_CPP_Macro_Field(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_CPP_MACRO in field forms with runtimemacros.
   */
  public ParserExtension init(String name, RuntimeMacros runtimemacros) {
    this.runtimemacros = runtimemacros;
    ParserExtensionMap map = runtimemacros.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  /**
   * The field and its getter, chained.
   */
  public Field expand(Identifier field, Identifier getter) {
    // The field starts as null, so the first call to the getter makes the name and later calls
    // return the same one.
    SourceField value = new SourceField(0, null, null, 10, // private static
        parser.findType(Identifier.lookup("Identifier")), field, null, null, new NullExpression(0));
    // The getter hangs off the field through setNextField. Callers that walk the field chain see
    // both, field first.
    value.setNextField(new SourceField(env, null, null, 9, // public static
        Type.tMethod(parser.findType(Identifier.lookup("Identifier")), new TypeStack(0).toArray()),
        getter,
        new IdentifierStack(0).toArray(),
        new IdentifierStack(0).toArray(),
        new CompoundStatement(0, new StatementStack(2)
          .push(new IfStatement(0,
              new EqualExpression(0, new IdentifierExpression(0, field), new NullExpression(0)),
              new ExpressionStatement(0, new AssignExpression(0,
                  new IdentifierExpression(0, field),
                  new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("JTCRuntime")),
                      Identifier.lookup("make"),
                      new ExpressionStack(1).push(Syntax.make(field.toString())).toArray()))),
              null))
          .push(new ReturnStatement(0, new IdentifierExpression(0, field)))
          .toArray())));
    // Only the first field is returned; the getter comes with it as the next field.
    return value;
  }

  /**
   * The name, then a statement that is read and left out.
   */
  public Object parse(Identifier key) throws IOException, SyntaxError {
    parser.scan();
    Identifier name = parser.parseIdentifier();
    // This consumes the form's closing statement, normally ";".
    parser.parseStatement();
    // JTCRuntime.make receives the field's name exactly as written, for example "NAME". Only the
    // getter's name goes through makeGetter.
    return expand(name, AccessorUtilities.makeGetter(name));
  }
}
