/*
 * Parser extension for a top-level import command: once init binds it by name, parse skips the
 * command token and expand reads a qualified identifier and imports its qualifier as a package.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.TopLevel;

public class IMPORT_TopLevel extends ParserExtension{
    Macros macros;
    public IMPORT_TopLevel() {super();}
    public IMPORT_TopLevel(ParserExtension pe){init(pe);}
    public ParserExtension init(String name, Macros macros) {	
	this.macros = macros;
	ParserExtensionMap map = macros.getParser().getTopLevelMap();
	init(name, map);
	map.bind(name, this);
	return this;
    }
    public TopLevel expand(){
        try {
            Identifier id = getParser().parseIdentifier(true);
	    // Only the identifier's qualifier is passed on to importPackage.
	    getParser().importPackage(0, id.getQualifier());
        } catch(Exception e){
            // Any exception from reading the name or importing it becomes a message value, so the
            // command never throws to its caller.
            return new EvalValue("bad class or package name");
        }
	return new EvalValue("imported");
    }
    public Object parse(Identifier tok)throws IOException,SyntaxError{
	parser.scan();
	return expand();
    }
}
