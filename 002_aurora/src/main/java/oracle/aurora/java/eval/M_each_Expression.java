/*
 * An expression parser extension that turns its tag, applied to the current receiver expression,
 * into a call of each on that receiver. The call's single argument is the callable definition
 * parsed right after the tag. init keeps the Macros package and registers this extension under the
 * given name in the parser's expression map.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.MethodExpression;

public
class M_each_Expression extends ParserExtension {

  public M_each_Expression() {}

  public M_each_Expression(ParserExtension e) { init(e); }

  Macros macros;

  public ParserExtension init(String name, Macros macros) {
    this.macros = macros;

    ParserExtensionMap expressionMap = macros.getParser().getExpressionMap();
    init(name, expressionMap);
    expressionMap.bind(name, this);

    return this;
  }

  public Expression expand(Expression collection, CallableDefParser def) {
    if (State.DEBUG) System.out.println("-- def: " + def);
    // Example: with receiver xs and parsed definition d, the result is a call of each on the
    // wrapped xs with argument array {d}; every node is given position 0.
    return new MethodExpression(0, new ExprExpression(0, collection), Identifier.lookup("each"), new ExpressionStack(1).push(def).toArray());
  }

  public Object parse(Identifier tag)
    throws IOException, SyntaxError
  {
    parser.scan();
    // The receiver comes from the parser's receiver context, so the tag acts on the expression
    // that precedes it.
    return expand(parser.getReceiverContext(), new CallableDefParser().parse(getParser()));
  }


}
