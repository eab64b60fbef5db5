package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * An expression macro that looks a switch up among all the arguments, wherever it stands:
 * <pre>
 *     DEF_LOOKUP_SWITCH verbose "print what is done"
 * </pre>
 * is java.util.Arrays.asList(getArgv()).contains("-verbose"), and adds the switch to the usage
 * print-outs as DEF_SWITCH does.
 */
class Def_lookup_switch_Expression extends ParserExtension {

  Options options;

  public Def_lookup_switch_Expression() {
  }

  public Def_lookup_switch_Expression(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_LOOKUP_SWITCH in expression forms with options.
   */
  public ParserExtension init(String name, Options options) {
    this.options = options;
    ParserExtensionMap map = options.getParser().getExpressionMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Expression expand(Identifier id, Expression doc) {
    Def_switch_Statement option = new Def_switch_Statement(this);
    option.options = options;
    // The returned statement is dropped. The call is kept only for the usage entry, and the body
    // is null because no option statement is generated.
    option.expand(id, doc, null);
    // contains compares whole arguments, so only an argument exactly equal to "-" plus the name
    // matches, wherever it stands. The expression leaves i unchanged, so the argument is not
    // consumed.
    return new MethodExpression(0,
        new MethodExpression(0,
            new FieldExpression(0,
                new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("java")),
                    Identifier.lookup("util")),
                Identifier.lookup("Arrays")),
            Identifier.lookup("asList"),
            new ExpressionStack(1).push(new MethodExpression(0, null, Identifier.lookup("getArgv"), new ExpressionStack(0).toArray())).toArray()),
        Identifier.lookup("contains"),
        new ExpressionStack(1).push(Syntax.make("-" + id)).toArray());
  }

  public Object parse(Identifier token) throws IOException, SyntaxError {
    parser.scan();
    Identifier name = parser.parseIdentifier();
    // Nothing is read after the description, since the expression form ends there and the
    // surrounding code supplies what follows.
    Expression doc = parser.parseExpression();
    return expand(name, doc);
  }
}
