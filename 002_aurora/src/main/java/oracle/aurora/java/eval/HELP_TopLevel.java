/*
 * Parser extension for a top-level help command: init binds it under the given name in the macro
 * parser's top-level map, and parse consumes the command token and returns a new ListenerHelpInfo
 * node.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

public class HELP_TopLevel extends ParserExtension{
    Macros macros;
    public HELP_TopLevel() {super();}
    public HELP_TopLevel(ParserExtension pe) {init(pe);}
    public ParserExtension init(String name, Macros macros) {	
	this.macros = macros;
	ParserExtensionMap map = macros.getParser().getTopLevelMap();
	init(name, map);
	// Binding under the name is what lets the parser dispatch that top-level word to this
	// extension.
	map.bind(name, this);
	return this;
    }
    public TopLevel expand(){
	return new ListenerHelpInfo();
    }
    public Object parse(Identifier tok)throws IOException,SyntaxError{
	parser.scan();
	return expand();
    }
}
