/*
 * A parser extension that lets a top-level Java source unit be typed at the eval loop. parse reads
 * a top level from the parser and hands it to expand. expand re-resolves the types of each source
 * class with a TypeReResolvingWalker and prints the result.
 */
package oracle.aurora.java.eval;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

/** 
 * Syntax extension so that we can type source code at the Java eval loop.
 */

public class FIXUP_TopLevel extends ParserExtension {

    Macros macros;

    public FIXUP_TopLevel() {
    }

    public FIXUP_TopLevel(ParserExtension oldExt) {
	init(oldExt);
    }

    public ParserExtension init(String name, Macros macros) {
	this.macros = macros;		// cache for other purposes
	// The extension is initialized against the parser's top-level extension map and then bound
	// there under name, so the parser can reach it by that name.
	ParserExtensionMap top = macros.getParser().getTopLevelMap();
	init(name, top);
	top.bind(name, this);
	return this;
    }

    public TopLevel expand(TopLevel t) {
	// A null top level skips the class loop entirely.
	if (t != null) {
	    SourceClass[] scs = t.getSourceClasses();
	    for (int i = 0; i < scs.length; i++) {
		SourceClass sc = scs[i];
		sc = new TypeReResolvingWalker(getParser(), env).follow(sc);
		System.out.println(TopLevel.toString(sc));
	    }
	}
	// The same fixed marker value is returned whether or not any classes were parsed.
	return new EvalValue("done");
    }

    public Object parse(Identifier extname) throws IOException,SyntaxError {
	// The parser reads the next token, then parses a top level and expands it.
	parser.scan();
	TopLevel t = parser.parseTopLevel();
	return expand(t);
    }

}
