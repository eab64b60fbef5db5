/*
 * Expands a FOR_EACH form into a for loop over an Enumeration. Each element is declared as a local
 * of the given class, cast from nextElement(), ahead of the body. parse reads the enumeration
 * expression, class name, variable name and body, and hands them to expand. expand names the loop
 * variable from Loops.callCount and builds the loop tree. init binds the extension in the
 * statement map of the loops' parser.
 */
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
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ForStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * A statement macro that runs a statement for each element of an Enumeration, as a local of
 * the class given:
 * <pre>
 *     FOR_EACH v.elements() String s System.out.println(s);
 * </pre>
 * gives for (java.util.Enumeration _each_0 = v.elements(); _each_0.hasMoreElements(); )
 * { String s = (String) _each_0.nextElement(); System.out.println(s); }, the number made
 * by Loops.callCount.
 */
class For_Each_Statement extends ParserExtension {

  Loops loops;

  public For_Each_Statement() {
  }

  public For_Each_Statement(ParserExtension previous) {
    init(previous);
  }

  /**
   * Initializes a parser extension installed as FOR_EACH in statement forms with loops.
   */
  public ParserExtension init(String name, Loops loops) {
    this.loops = loops;
    ParserExtensionMap map = loops.getParser().getStatementMap();
    init(name, map);
    map.bind(name, this);
    return this;
  }

  public Statement expand(Expression enumeration, Identifier className, Identifier name,
                          Statement body) {
    // The name is distinct only as far as callCount returns a new number on each call. Two loops
    // given the same number in nested scopes would declare the same local twice.
    Identifier each = Identifier.lookup("_each_" + Loops.callCount());
    // The same node is used as the declared type and as the cast, so the element is declared and
    // cast to exactly the class named in the form.
    Expression type = new IdentifierExpression(0, className);
    // The update part is null: the loop advances only through the nextElement() call in the first
    // statement of the block, before the body runs.
    return new ForStatement(0,
        new DeclarationStatement(0, 0,
            new IdentifierExpression(0, Identifier.lookup("java.util.Enumeration")),
            new ExpressionStack(1)
              .push(new AssignExpression(0, new IdentifierExpression(0, each), enumeration))
              .toArray()),
        new MethodExpression(0, new IdentifierExpression(0, each),
            Identifier.lookup("hasMoreElements"), new ExpressionStack(0).toArray()),
        null,
        new CompoundStatement(0, new StatementStack(2)
          .push(new DeclarationStatement(0, 0, type, new ExpressionStack(1)
              .push(new AssignExpression(0, new IdentifierExpression(0, name),
                  new CastExpression(0, type,
                      new MethodExpression(0, new IdentifierExpression(0, each),
                          Identifier.lookup("nextElement"), new ExpressionStack(0).toArray()))))
              .toArray()))
          .push(body)
          .toArray()));
  }

  public Object parse(Identifier id) throws IOException, SyntaxError {
    parser.scan();
    // Java evaluates arguments left to right, so the tokens are read in the order enumeration,
    // class, name, body. Reordering these calls would change which part of the form each parameter
    // gets.
    return expand(parser.parseExpression(), parser.parseIdentifier(), parser.parseIdentifier(),
                  parser.parseStatement());
  }
}
