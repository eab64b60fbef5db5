/*
 * Parser extension registered under a prefix in the top-level map; it parses a compilation unit,
 * writes the bytecodes of each source class the unit declares, and returns the tree unchanged.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

public class WRITE_BYTECODES_TopLevel extends ParserExtension {

    Bytecodes bytecodes;

    public WRITE_BYTECODES_TopLevel() { }

    public WRITE_BYTECODES_TopLevel(ParserExtension prev) {
	init(prev);
    }

    /**
     * Keeps the Bytecodes and uses its parser's top-level map as the registry for prefix.
     */
    public ParserExtension init(String prefix, Bytecodes bytecodes) {
	this.bytecodes = bytecodes;
	// record its existence in the top-level map.
        ParserExtensionMap fields = bytecodes.getParser().getTopLevelMap();

	// initialize the macro.
        init(prefix, fields);
	// Binding comes after init, so the map holds this extension only once it is set up.
	fields.bind(prefix,this);

	return this;
    }

    public TopLevel expand(TopLevel f) {
	// A null tree writes nothing and is returned as null, and an empty class array also writes
	// nothing.
	if (f != null) {
	    SourceClass[] clarr = f.getSourceClasses();
	    for (int i=0; i<clarr.length; i++) 
		Bytecodes.writeClassBytecodes(clarr[i],env);
	}
	return f;
    }

    public Object parse(Identifier prevToken) throws IOException, SyntaxError {
	parser.scan();
	// Scanning comes first, then the parsed top level goes through expand, which writes the
	// bytecodes and returns the same tree.
	return expand(parser.parseTopLevel());
    }

}
