/*
 * Top-level parser extension that reads one expression after its keyword and wraps it as an
 * ExpressionValue.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.TopLevel;

public class EVAL_TopLevel extends ParserExtension {

    Macros macros;

    public EVAL_TopLevel() {
    }

    public EVAL_TopLevel(ParserExtension env) {
	this.init(env);
    }

    /**
     * Stores the macros first, because the top-level map is reached through their parser, then
     * binds the key so the parser dispatches to parse.
     */
    public ParserExtension init(String key, Macros macros) {
	this.macros = macros;
	ParserExtensionMap env = macros.getParser().getTopLevelMap();
	this.init(key, env);
	env.bind(key, this);
	return this;
    }

    public TopLevel expand(Expression expression) {
	return new ExpressionValue(expression);
    }

    /**
     * The scan moves past the keyword, so the expression parse starts at the first token after it.
     */
    public Object parse(Identifier id) throws IOException, SyntaxError {

	parser.scan();
	Expression expression = parser.parseExpression();

	return expand(expression);
    }
}
