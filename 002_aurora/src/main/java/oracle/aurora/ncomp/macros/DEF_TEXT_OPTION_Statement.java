package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A statement macro that adds a line of text to the usage print-outs, under the description
 * column of the options before it:
 * <pre>
 *     DEF_TEXT_OPTION "Synonym for -sourcepath" ;
 * </pre>
 * The statement stands for itself.
 */
class DEF_TEXT_OPTION_Statement extends ParserExtension {

  Options options;

  public DEF_TEXT_OPTION_Statement() {
  }

  public DEF_TEXT_OPTION_Statement(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DEF_TEXT_OPTION in statement forms with options.
   */
  public ParserExtension init(String name, Options options) {
    this.options = options;
    ParserExtensionMap map = options.getParser().getStatementMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Statement expand(Expression text, Statement action) {
    // The text is joined into one string literal now, after a tab, a space and Options.filler. The
    // generated println then evaluates nothing at run time. The line is pushed when the form is
    // read, so its place in the usage follows its place among the option macros.
    options.getUsagePrintOuts().push(new ExpressionStatement(0,
        new MethodExpression(0,
            new FieldExpression(0, new IdentifierExpression(0, Identifier.lookup("System")),
                Identifier.lookup("err")),
            Identifier.lookup("println"),
            new ExpressionStack(1)
              .push(Syntax.make("\t " + Options.filler + text.getValue()))
              .toArray())));
    // The statement read after the text is returned unchanged, so the form adds nothing to the
    // method body itself.
    return action;
  }

  public Object parse(Identifier token) throws IOException, SyntaxError {
    parser.scan();
    Expression text = parser.parseExpression();
    Statement action = parser.parseStatement();
    return expand(text, action);
  }
}
