package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * A statement macro that declares a local set by a probe, and initializes it with a statement
 * when the probe finds nothing:
 * <pre>
 *     DECL_WITH_PROBE_INIT Foo foo table.get(key) { foo = new Foo(); table.put(key, foo); }
 * </pre>
 * gives { Foo foo = (Foo) table.get(key); if (foo == null) { ... } ... }, where the statements
 * that follow it in the enclosing block go inside, in the local's scope.
 */
class DECL_WITH_PROBE_INIT_Statement extends ParserExtension {

  Attributes attributes;

  public DECL_WITH_PROBE_INIT_Statement() {
  }

  public DECL_WITH_PROBE_INIT_Statement(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as DECL_WITH_PROBE_INIT in statement forms with attributes.
   */
  public ParserExtension init(String name, Attributes attributes) {
    this.attributes = attributes;
    ParserExtensionMap map = attributes.getParser().getStatementMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Statement expand(Identifier className, Identifier name, Expression probe, Statement init,
                          Statement rest[]) {
    Expression type = new IdentifierExpression(0, className);
    return new CompoundStatement(0, new StatementStack(2)
        .push(new DeclarationStatement(0, 0, type, new ExpressionStack(1)
            .push(new AssignExpression(0, new IdentifierExpression(0, name),
                new CastExpression(0, type, probe)))
            .toArray()))
        .push(new IfStatement(0,
            new EqualExpression(0, new IdentifierExpression(0, name), new NullExpression(0)),
            init, null))
        .push(rest)
        .toArray());
  }

  public Object parse(Identifier id) throws IOException, SyntaxError {
    parser.scan();
    return expand(parser.parseIdentifier(), parser.parseIdentifier(), parser.parseExpression(),
                  parser.parseStatement(), parseRestOfBlock());
  }

  /**
   * The statements that follow, up to the closing brace (token 139) of the enclosing block.
   */
  Statement[] parseRestOfBlock() throws IOException, SyntaxError {
    StatementStack rest = new StatementStack(1);
    while ((parser.currentToken() != 139) && (parser.currentToken() != -1)) {
      rest.push(parser.parseStatement());
    }
    return rest.toArray();
  }
}
