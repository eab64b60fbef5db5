/*
 * Binds itself in the expression map under the given name and hands each occurrence to a fresh
 * BuildExpander.
 */
package oracle.aurora.ncomp.jsp.build;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;

class BuildExtension extends ParserExtension {

    Build feature;

    public ParserExtension init(String name, Build build) {
	ParserExtensionMap map = build.getParser().getExpressionMap();
	this.init(name, map);
	this.feature = build;
	map.bind(name, this);
	return this;
    }

    public Object parse(Identifier key) 
	throws SyntaxError, IOException
    {
	return (new BuildExpander()).init(key, feature).parse(key);
    }

    /**
     * Returns the value unchanged because BuildExpander.parse has already expanded it.
     */
    public Object expand(Object value) {
	return value;
    }
}
