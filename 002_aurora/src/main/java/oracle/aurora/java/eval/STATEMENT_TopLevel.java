package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TopLevel;

/** <p>
 * This is a dummy top level parser to handle statements.
 * It returns a statement expansions, which the eveluator/interpreter 
 * will execute and return the result with.
 * </p>
 */
public class STATEMENT_TopLevel extends ParserExtension {
    Macros macros;

    public STATEMENT_TopLevel(){}
    public STATEMENT_TopLevel(ParserExtension ext) { super.init(ext); }
  
    public ParserExtension init(String name, Macros macros) {
	ParserExtensionMap map;
	this.macros = macros;
	init(name, map = macros.getParser().getTopLevelMap());
	map.bind(name, this);
	return this;
    }

    /**
     * Wraps one parsed statement as a top-level node, so the evaluator can run it and return its
     * result.
     */
    public TopLevel expand(Statement stmt) {
	return new StatementExpansion(stmt);
    }

    /**
     * Skips the keyword, then parses exactly one statement.
     */
    public Object parse (Identifier id) throws IOException, SyntaxError {
	parser.scan();                    
	return expand(parser.parseStatement());
    }
}
