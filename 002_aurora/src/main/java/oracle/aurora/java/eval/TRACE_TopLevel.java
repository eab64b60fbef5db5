/*
 * Parser extension bound in the parser's top-level map: it parses a top-level unit, walks each of
 * its source classes with a new TracingSyntaxWalker, and returns an EvalValue holding "done"
 * instead of the parsed unit. init(key, macros) must be called first to take the map from the
 * macros' parser and bind this extension under the key.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.walkers.TracingSyntaxWalker;

public class TRACE_TopLevel extends ParserExtension {
    public TRACE_TopLevel () {
    }

    Macros macros;

    public TRACE_TopLevel (ParserExtension parent) {
	init(parent);
    }

    public ParserExtension init (String key, Macros macros) {
	this.macros = macros;
	ParserExtensionMap m = macros.getParser().getTopLevelMap();
	init(key, m);
	m.bind(key, this);
	return (this);
    }

    public TopLevel expand (TopLevel tl) {
	// A null unit skips the walk but still returns the "done" value.
	if (tl != null) {
	    SourceClass[] srcs = tl.getSourceClasses();
	    for (int i=0; i<srcs.length; i++) {
		SourceClass src = srcs[i];
		TracingSyntaxWalker w = new TracingSyntaxWalker();
		w.follow(src, true);
	    }
	}
	return (new EvalValue("done"));
    }

    public Object parse (Identifier key) throws IOException, SyntaxError {
	parser.scan();
	return(expand(parser.parseTopLevel()));
    }
}
