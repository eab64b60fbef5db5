/*
 * Top-level parser extension that reads one identifier after its keyword and answers with a fixed
 * EvalValue message.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

public class EXAMPLE_TopLevel extends ParserExtension {

    Macros macros;

    public EXAMPLE_TopLevel() {
    }

    public EXAMPLE_TopLevel(ParserExtension env) {
	this.init(env);
    }

    /**
     * Binds the key in the parser's top-level map once macros are stored, since the map comes from
     * their parser.
     */
    public ParserExtension init(String key, Macros macros) {
	this.macros = macros;
	ParserExtensionMap env = macros.getParser().getTopLevelMap();
	this.init(key, env);
	env.bind(key, this);
	return this;
    }

    /**
     * The result is the same message whatever identifier argId holds.
     */
    public TopLevel expand(Identifier argId) {
	return new EvalValue("no examples available yet");
    }

    public Object parse(Identifier id) throws IOException, SyntaxError {

	parser.scan();

	Identifier argId = parser.parseIdentifier();
	return expand(argId);
    }
}
