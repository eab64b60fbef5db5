package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.PreIncExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * A statement macro for an option that takes a value, in the option parser of a class like
 * javadoc's Configuration:
 * <pre>
 *     DEF_STRING_OPTION d dir "directory of the output" ;
 * </pre>
 * is DEF_OPTION d "directory of the output" { dir = getArgv()[++i]; ; }: the value after -d
 * is stored in dir and the statement run, or the missing value is reported.
 */
class DEF_STRING_OPTION_Statement extends ParserExtension {

  Options options;

  public DEF_STRING_OPTION_Statement() {
  }

  public DEF_STRING_OPTION_Statement(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_STRING_OPTION in statement forms with options.
   */
  public ParserExtension init(String name, Options options) {
    this.options = options;
    // The extension is set up on the statement map first and then bound under its name there.
    ParserExtensionMap map = options.getParser().getStatementMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Statement expand(Identifier id, Identifier variable, Expression doc, Statement action) {
    Def_option_Statement option = new Def_option_Statement(this);
    // This helper is made here rather than through init(name, options), so it gets this macro's
    // options by hand before expanding.
    option.options = options;
    // The generated body is dir = getArgv()[++i]; followed by the action. It names getArgv() and i
    // as written, so both must be in scope where the macro is used. The pre-increment moves i past
    // the value, so the option loop does not read the value again as an option.
    return option.expand(id, doc, new CompoundStatement(0, new StatementStack(2)
        .push(new ExpressionStatement(0, new AssignExpression(0,
            new IdentifierExpression(0, variable),
            new ArrayAccessExpression(0,
                new MethodExpression(0, null, Identifier.lookup("getArgv"), new ExpressionStack(0).toArray()),
                new PreIncExpression(0, new IdentifierExpression(0, Identifier.lookup("i")))))))
        .push(action)
        .toArray()));
  }

  public Object parse(Identifier token) throws IOException, SyntaxError {
    parser.scan();
    Identifier name = parser.parseIdentifier();
    Identifier variable = parser.parseIdentifier();
    Expression doc = parser.parseExpression();
    // The parts are read in their order in the source form: option name, variable, description,
    // then the action statement.
    Statement action = parser.parseStatement();
    return expand(name, variable, doc, action);
  }
}
