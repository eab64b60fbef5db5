/*
 * Handles the EXPAND_AS_MACRO keyword in expression position: it reads a domain identifier, then
 * an expression, and rewrites them into a call on a macro expander object. The expander class name
 * comes from NewMacroExtension.expanderClassName, given the called method's name and the domain.
 */
package oracle.aurora.ncomp.jsp.defmacro;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.ThisExpression;

class ExpandAsMacro extends ParserExtension
{
  private DefiningMacros feature;

  public ParserExtension init(String expKeyword, DefiningMacros _feature)
  {
    // Bound in the expression map, unlike DefMacro's field map, so the keyword is recognised where
    // an expression is expected.
    ParserExtensionMap expMap = _feature.getParser().getExpressionMap();

    super.init(expKeyword, expMap);
    feature = _feature;
    expMap.bind(expKeyword, this);
    return this;
  }

  public Object parse(Identifier id) throws SyntaxError, IOException
  {
    parser.scan();
    Identifier domain = parser.parseIdentifier();
    Expression expr = parser.parseExpression();
    return expand(domain, expr);
  }

  public Object expand(Identifier domain, Expression expr) throws SyntaxError, IOException
  {
    // The parsed expression must be a method call; any other kind fails this cast with a
    // ClassCastException.
    MethodExpression newMacro = (MethodExpression)expr;
    Identifier macroMethod = newMacro.getId();
    Identifier macroClassName = NewMacroExtension.expanderClassName(macroMethod, domain);
    Expression[] args = newMacro.getArgs();

    // For example, EXPAND_AS_MACRO String foo(a, b) becomes (String)(new X(this)).expand(a, b),
    // where X is the expander class name derived from foo and String.
    return
      new CastExpression( 0,
        new IdentifierExpression( 0, domain),  // Expression    left
        new ExprExpression( 0,
          new MethodExpression( 0,
            new NewInstanceExpression( 0,
              new IdentifierExpression( 0, macroClassName),  // Expression    left
              (new ExpressionStack( 1))
                 .push(new ThisExpression(0))
                 .toArray()
            ),
            Identifier.lookup("expand"),
            (new ExpressionStack( 1)).push(args).toArray()
          ))
      );

  }
}
