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
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.CaseStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.SwitchStatement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A field macro that defines the method choosing, by the code of a type, the name of the
 * runtime's accessor macro for fields of that type through the constant pool:
 * <pre>
 *     DEF_ACCESSOR_MACRO_GETTER getGetterName GET ;
 * </pre>
 * gives public static final Identifier getGetterName(Type type), which returns
 * getJVM_CP_GET_FIELD_BOOLEAN() for type code 0, and so on to DOUBLE for 7, OBJECT for 9 and 10,
 * and the object accessor's name followed by "_OF_BAD_TYPE" for any other code.
 */
class Def_accessor_macro_getter_Field extends ParserExtension {

  RuntimeMacros runtimemacros;

  public Def_accessor_macro_getter_Field() {
  }

  public Def_accessor_macro_getter_Field(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_ACCESSOR_MACRO_GETTER in field forms with runtimemacros.
   */
  public ParserExtension init(String name, RuntimeMacros runtimemacros) {
    this.runtimemacros = runtimemacros;
    ParserExtensionMap map = runtimemacros.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  /**
   * The names of the fields' types, by type code; objects and arrays come last.
   */
  static String typeNames[] = { "BOOLEAN", "BYTE", "CHAR", "SHORT", "INT", "LONG", "FLOAT",
                                "DOUBLE", "OBJECT" };

  public Field expand(Identifier name, Identifier macro) {
    // There is one accessor per entry of typeNames, in the same order. So accessors[8] is the
    // OBJECT accessor, which expandGetter relies on.
    Identifier accessors[] = new Identifier[typeNames.length];
    for (int i = 0; i < typeNames.length; i++) {
      accessors[i] = RuntimeMacros.makeFieldAccessorName(macro, typeNames[i]);
    }
    return expandGetter(name, accessors);
  }

  /**
   * The method returning accessors[code]() for type codes 0 to 7, the last accessor for 9 and
   * 10, and that accessor's name with "_OF_BAD_TYPE" for any other code.
   */
  public Field expandGetter(Identifier name, Identifier accessors[]) {
    // accessors must hold at least 9 names. Index 8 serves codes 9 and 10 and the default case.
    Expression object = new MethodExpression(0, null, accessors[8], new ExpressionStack(0).toArray());
    // Capacity: 8 codes with a case and a return each make 16 pushes, and the tail adds 5 more.
    // That gives 21, within 30.
    StatementStack cases = new StatementStack(30);
    // Codes 0 to 7 index accessors directly. Code 8 has no case, so it falls to the default.
    for (int i = 0; i < 8; i++) {
      cases.push(new CaseStatement(0, new IntExpression(0, i)))
        .push(new ReturnStatement(0,
            new MethodExpression(0, null, accessors[i], new ExpressionStack(0).toArray())));
    }
    // The labels 9 and 10 stand together, so both reach the one return. The case with a null
    // expression is the default. Its Identifier result is joined to the string, so the looked-up
    // name is the object accessor's name followed by "_OF_BAD_TYPE".
    cases.push(new CaseStatement(0, new IntExpression(0, 9)))
      .push(new CaseStatement(0, new IntExpression(0, 10)))
      .push(new ReturnStatement(0, object))
      .push(new CaseStatement(0, null))
      .push(new ReturnStatement(0,
          new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("Identifier")),
              Identifier.lookup("lookup"),
              new ExpressionStack(1)
                .push(new AddExpression(0, object, Syntax.make("_OF_BAD_TYPE"))).toArray())));
    // The one Identifier names the parameter and is switched on, so the two always refer to the
    // same variable.
    Identifier type = Identifier.lookup("type");
    // 25 is the sum 1 + 8 + 16 of the public, static and final modifier bits.
    return new SourceField(env, null, null, 25, // public static final
        Type.tMethod(parser.findType(Identifier.lookup("Identifier")), new TypeStack(1).push(parser.findType(Identifier.lookup("Type"))).toArray()),
        name,
        new IdentifierStack(1).push(type).toArray(),
        new IdentifierStack(0).toArray(),
        new CompoundStatement(0, new StatementStack(1)
          .push(new SwitchStatement(0,
              new MethodExpression(0, new IdentifierExpression(0, type),
                  Identifier.lookup("getTypeCode"), new ExpressionStack(0).toArray()),
              cases.toArray()))
          .toArray()));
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
