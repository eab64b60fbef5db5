/*
 * Adds an expression form to the parser. After the keyword, an argument list is parsed. Its first
 * argument becomes the value and its second the class of an instanceof test; any later arguments
 * are not used.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.InstanceOfExpression;

/**
 * IS_INSTANCE(expression, Class) is expression instanceof Class.
 */
class IS_INSTANCE_Expression extends ParserExtension {
Expressions expressions;

    public IS_INSTANCE_Expression (){}
    public IS_INSTANCE_Expression (ParserExtension instance) { init (instance); }

    /**
     * Keeps expressions and binds itself under keyword in the expression map of their parser, so
     * the keyword reaches parse.
     */
    public ParserExtension init (String keyword, Expressions expressions) {
        this.expressions = expressions;
        ParserExtensionMap addTo = expressions.getParser().getExpressionMap ();
        init (keyword, addTo);
        addTo.bind (keyword, this);
        return this;
    }

    public Expression expand (ArgumentList argumentList) {
        Expression[] exprs = argumentList.getArguments();
        return new InstanceOfExpression (0, exprs[0], exprs[1]);
    }

    /**
     * scan steps past the keyword before the arguments are read.
     */
    public Object parse (Identifier name) throws IOException, SyntaxError {
        parser.scan (); return expand (new ArgumentList().parse (getParser())); }

}
