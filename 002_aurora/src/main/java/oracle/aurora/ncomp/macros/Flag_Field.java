package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;

/**
 * A field macro for a boolean slot with its getter and setter:
 * <pre>
 *     flag visible [= true] ;
 * </pre>
 * gives private boolean visible = true; (false when no value is given),
 * public boolean getVisible() and public void setVisible(boolean visible_newValue).
 */
class Flag_Field extends ParserExtension {

  Attributes attributes;

  public Flag_Field() {
  }

  public Flag_Field(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as flag in field forms with attributes.
   */
  public ParserExtension init(String name, Attributes attributes) {
    this.attributes = attributes;
    ParserExtensionMap map = attributes.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Field expand(Identifier name, Expression value) {
    // The setter's parameter gets a suffix so it does not hide the field. The assignment then
    // reaches the field: visible gives visible_newValue.
    Identifier newValue = Identifier.lookup(name + "_newValue");
    // 2 is the private modifier bit; the getter and setter use 1, public.
    SourceField flag = new SourceField(0, null, "\njsl " + key + " " + name + "\n", 2,
        Type.tBoolean, name, null, null, value);
    flag.setNextField(new SourceField(env, null, "jsl " + key + " getter for " + name, 1,
        Type.tMethod(Type.tBoolean, new TypeStack(0).toArray()),
        AccessorUtilities.makeGetter(name),
        new IdentifierStack(0).toArray(),
        new IdentifierStack(0).toArray(),
        new CompoundStatement(0, new StatementStack(1)
          .push(new ReturnStatement(0, new IdentifierExpression(0, name)))
          .toArray())));
    // The setter is chained after the getter, so the chain runs field, getter, setter.
    flag.getNextField().setNextField(new SourceField(env, null, "jsl " + key + " setter for " + name, 1,
        Type.tMethod(Type.tVoid, new TypeStack(1).push(Type.tBoolean).toArray()),
        AccessorUtilities.makeSetter(name),
        new IdentifierStack(1).push(newValue).toArray(),
        new IdentifierStack(0).toArray(),
        new CompoundStatement(0, new StatementStack(1)
          .push(new ExpressionStatement(0, new AssignExpression(0,
              new IdentifierExpression(0, name), new IdentifierExpression(0, newValue))))
          .toArray())));
    return flag;
  }

  /**
   * The name, an optional "= value", then the statement that ends the form.
   */
  public Object parse(Identifier id) throws IOException, SyntaxError {
    parser.scan();
    Identifier name = parser.parseIdentifier();
    // Without an "=" the slot starts false.
    Expression value = new BooleanExpression(0, false);
    // 1 is the assignment token
    if (parser.currentToken() == 1) {
      // This steps past "=" before reading the value.
      parser.scan();
      value = parser.parseExpression();
    }
    // This consumes the statement that ends the form, normally ";".
    parser.parseStatement();
    return expand(name, value);
  }
}
