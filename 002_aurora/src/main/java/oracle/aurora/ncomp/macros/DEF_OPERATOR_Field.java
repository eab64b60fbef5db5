package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;

/**
 * A field macro that defines the target form of a binary operator of the runtime:
 * <pre>
 *     DEF_OPERATOR divIntInt Statement "JVMC_DIV_EOSB4_EOSB4" 31 ;
 * </pre>
 * gives static InstructionTargetForm divIntInt = new StatementInstructionTargetForm(
 * "JVMC_DIV_EOSB4_EOSB4", 2, Constants.opNames[31]); the kind is Statement or Expression.
 */
class DEF_OPERATOR_Field extends ParserExtension {

  RuntimeMacros runtimemacros;

  public DEF_OPERATOR_Field() {
  }

  public DEF_OPERATOR_Field(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_OPERATOR in field forms with runtimemacros.
   */
  public ParserExtension init(String name, RuntimeMacros runtimemacros) {
    this.runtimemacros = runtimemacros;
    ParserExtensionMap map = runtimemacros.getParser().getFieldMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Field expand(Identifier name, Identifier kind, Expression tag, Expression op) {
    // 8 is the static bit alone, so the generated field is package-visible and not final.
    return new SourceField(0, null, null, 8, // static
        parser.findType(Identifier.lookup("InstructionTargetForm")), name, null, null,
        new NewInstanceExpression(0,
            new IdentifierExpression(0, Identifier.lookup(kind + "InstructionTargetForm")),
            new ExpressionStack(3)
              .push(tag)
              .push(new IntExpression(0, 2))
              .push(new ArrayAccessExpression(0,
                  new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("Constants")),
                      Identifier.lookup("opNames")),
                  op))
              .toArray()));
  }

  /**
   * The name, the kind, the tag and the operator's index, then a statement that is read and
   * left out.
   */
  public Object parse(Identifier key) throws IOException, SyntaxError {
    parser.scan();
    Identifier name = parser.parseIdentifier();
    Identifier kind = parser.parseIdentifier();
    // The tag and the index are whole expressions, so a named constant works as well as a literal.
    Expression tag = parser.parseExpression();
    Expression op = parser.parseExpression();
    // The statement is parsed only to consume what follows the four parts, normally the ';'.
    parser.parseStatement();
    return expand(name, kind, tag, op);
  }
}
