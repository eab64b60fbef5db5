/*
 * Parser extension that is bound under a name in the parser's top-level map. It reads a string
 * expression naming a script and evaluates the first readable matching script file on the class
 * path in place of that form. parse scans, reads an expression and a statement, and passes them to
 * expand. expand returns null, leaving the form unexpanded, when the expression is not a string or
 * no candidate file can be read.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExtensibleBatchEnvironment;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.TopLevel;

public class USE_TopLevel extends ParserExtension {
    Macros macros;
    
    public USE_TopLevel() {
	super();
    }
    
    public USE_TopLevel(ParserExtension base) {
	this();
	this.init(base);
    }
    
    /**
     * Initializes with the name and map before binding, so the extension is set up before lookups
     * through the map can reach it.
     */
    public ParserExtension init(String name, Macros macros) {
	this.macros = macros;
	ParserExtensionMap map = macros.getParser().getTopLevelMap();
	this.init(name, map);
	map.bind(name, this);
	return this;
    }
    
    public TopLevel expand(Expression e, Statement s) {
	Expression e2 = e;
	if (e2 != null && e2 instanceof StringExpression) {
	    String scriptname = ((StringExpression) e2).getString();
	    EvaluatorParser parser = (EvaluatorParser) getParser();
	    ExtensibleBatchEnvironment environment = (ExtensibleBatchEnvironment) env;
            String[] scriptfiles = Macros.classpathToFileNameList
		(System.getProperty("java.class.path"), 
		 System.getProperty("path.separator"),
		 scriptname, 
		 System.getProperty("file.separator"),
		 System.getProperty("user.dir"));
	    // Candidates are tried in list order. An IOException moves on to the next one, and the
	    // first file that evaluates supplies the result.
	    for (int i = 0; i < scriptfiles.length ; i++) {
		try {
		    return Scripting.evaluateScriptFileSpawnParser
			(scriptfiles[i], parser, environment);
		}
		catch (IOException exception) {
		    // try the next candidate file
		}	    
		}
	}
	// don't expand it:
	return null;
    }
    
    public Object parse(Identifier token) throws IOException, SyntaxError {
	parser.scan();
	Expression e = parser.parseExpression();
	Statement s = parser.parseStatement(); // this one will be ignored
	return expand(e, s);
    }
}
