/*
 * Top-level parser extension that reads one expression after its keyword and wraps it as an
 * ExpressionExpansion.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.TopLevel;

public class EXPRESSION_TopLevel extends ParserExtension {

    Macros macros;

    public EXPRESSION_TopLevel() {
    }

    public EXPRESSION_TopLevel(ParserExtension env) {
	this.init(env);
    }

    /**
     * Macros must be set first because the top-level map is reached through their parser; then the
     * key is bound to this extension.
     */
    public ParserExtension init(String key, Macros macros) {
	this.macros = macros;
	ParserExtensionMap env = macros.getParser().getTopLevelMap();
	this.init(key, env);
	env.bind(key, this);
	return this;
    }

    public TopLevel expand(Expression expression) {
	return new ExpressionExpansion(expression);
    }

    /**
     * The scan steps over the keyword before the expression is parsed.
     */
    public Object parse(Identifier id) throws IOException, SyntaxError {

	parser.scan();
	Expression expression = parser.parseExpression();

	return expand(expression);
    }
}
