/*
 * Parser extension for a top-level include command: parse reads an expression and then a statement
 * after the command token, and expand evaluates a script file named by a string literal. The name
 * is expanded into candidate paths from the class path, path separator, file separator and working
 * directory, and the candidates are tried in order. The first one that reads without an
 * IOException is evaluated with this parser and environment, and its result is returned.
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

public class INCLUDE_TopLevel extends ParserExtension{
    Macros macros;
    public INCLUDE_TopLevel() {super();}
    public INCLUDE_TopLevel(ParserExtension pe){init(pe);}
    public ParserExtension init(String name, Macros macros) {	
 	this.macros = macros;
	ParserExtensionMap map = macros.getParser().getTopLevelMap();
	init(name, map);
	map.bind(name,this);
	return this;
    }
    public TopLevel expand(Expression obj, Statement stmnt){
	Expression includeExpr = obj;
	// Any expression other than a string literal, including null, skips straight to returning
	// null.
	if (includeExpr != null && includeExpr instanceof StringExpression) {
	    String fname =  ((StringExpression) includeExpr).getString();
	    // These casts need the parser to be an EvaluatorParser and the environment an
	    // ExtensibleBatchEnvironment, or a ClassCastException is thrown.
	    EvaluatorParser ep = (EvaluatorParser) getParser();
	    ExtensibleBatchEnvironment env = 
		(ExtensibleBatchEnvironment) this.env;
	    String[] fnames = Macros.classpathToFileNameList(System.getProperty("java.class.path"), 
						      System.getProperty("path.separator"), 
						      fname,
						      System.getProperty("file.separator"),
						      System.getProperty("user.dir"));
	    // Only an IOException moves on to the next candidate; other exceptions propagate, and if
	    // no candidate can be read the result is null.
	    for (int i=0; i<fnames.length; i++) {
		try {
		    return 
			Scripting.evaluateScriptFileSpawnStream(fnames[i],
								ep,
								env);
		} catch (IOException ioe) { } // try next candidate file
	    }
	}
	return null;
    }
    public Object parse(Identifier tok) throws IOException,SyntaxError{
	parser.scan();	
	// The expression is parsed before the statement, so the file name must come first in the
	// input.
	return expand(parser.parseExpression(),parser.parseStatement());
    }
}
