/*
 * Top-level parser extension that reads one statement after its keyword and wraps it as a
 * StatementValue.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TopLevel;

public class EXEC_TopLevel extends ParserExtension {

    Macros macros;

    public EXEC_TopLevel() {
    }

    public EXEC_TopLevel(ParserExtension env) {
	this.init(env);
    }

    /**
     * Macros are stored before the parser's top-level map is fetched from them; binding the key
     * last connects the keyword to parse.
     */
    public ParserExtension init(String key, Macros macros) {
	this.macros = macros;
	ParserExtensionMap env = macros.getParser().getTopLevelMap();
	this.init(key, env);
	env.bind(key, this);
	return this;
    }

    public TopLevel expand(Statement statement) {
	return new StatementValue(statement);
    }

    /**
     * The scan skips the keyword so parseStatement starts on the statement itself.
     */
    public Object parse(Identifier id) throws IOException, SyntaxError {

	parser.scan();
	Statement statement = parser.parseStatement();

	return expand(statement);
    }
}
