/*
 * Reads a DEF_STRING_OPTION_WITH_DFLT form and rewrites it as a switch option whose action first
 * sets a variable, then runs the given statement. The variable gets the next command-line argument
 * when one is left, else the default. parse reads the parts in source order and hands them to
 * expand, which builds the assignment tree and delegates the rest to Def_switch_Statement's expand
 * with the same Options. init binds this extension under its name in the statement map of the
 * options' parser.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ConditionalExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LessExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.PreIncExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * A statement macro for an option that may take a value, and otherwise gives a default:
 * <pre>
 *     DEF_STRING_OPTION_WITH_DFLT doctype docType "HTML" "documentation type" ;
 * </pre>
 * is DEF_SWITCH doctype "documentation type" { docType = (i + 1 < getArgv().length) ?
 * getArgv()[++i] : "HTML"; ; }.
 */
class DEF_STRING_OPTION_WITH_DFLT_Statement extends ParserExtension {

  Options options;

  public DEF_STRING_OPTION_WITH_DFLT_Statement() {
  }

  public DEF_STRING_OPTION_WITH_DFLT_Statement(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_STRING_OPTION_WITH_DFLT in statement forms with options.
   */
  public ParserExtension init(String name, Options options) {
    // The Options are kept for expand, which passes them on to the switch expander it creates.
    this.options = options;
    ParserExtensionMap map = options.getParser().getStatementMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Statement expand(Identifier id, Identifier variable, Expression dflt, Expression doc,
                          Statement action) {
    // The switch expander is made from this extension and given the shared Options; it wraps the
    // built block under id and doc.
    Def_switch_Statement option = new Def_switch_Statement(this);
    option.options = options;
    // One node serves both i + 1 and ++i. With i = 0 and two arguments, 1 < 2 holds, so the
    // variable gets getArgv()[1] and i becomes 1, stepping over the value. With one argument the
    // test fails, dflt is used and i is left as it was.
    Expression i = new IdentifierExpression(0, Identifier.lookup("i"));
    return option.expand(id, doc, new CompoundStatement(0, new StatementStack(2)
        .push(new ExpressionStatement(0, new AssignExpression(0,
            new IdentifierExpression(0, variable),
            new ConditionalExpression(0,
                new LessExpression(0, new AddExpression(0, i, new IntExpression(0, 1)),
                    new FieldExpression(0, new MethodExpression(0, null, Identifier.lookup("getArgv"), new ExpressionStack(0).toArray()), Identifier.lookup("length"))),
                new ArrayAccessExpression(0, new MethodExpression(0, null, Identifier.lookup("getArgv"), new ExpressionStack(0).toArray()), new PreIncExpression(0, i)),
                dflt))))
        .push(action)
        .toArray()));
  }

  public Object parse(Identifier token) throws IOException, SyntaxError {
    parser.scan();
    Identifier name = parser.parseIdentifier();
    Identifier variable = parser.parseIdentifier();
    // The default comes before the doc string, so the form reads name, variable, default, doc and
    // then the statement.
    Expression dflt = parser.parseExpression();
    Expression doc = parser.parseExpression();
    Statement action = parser.parseStatement();
    return expand(name, variable, dflt, doc, action);
  }
}
