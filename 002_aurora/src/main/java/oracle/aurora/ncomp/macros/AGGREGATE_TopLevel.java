/*
 * Binds a top-level keyword whose following declaration is parsed and passed to expand. When that
 * declaration is a SourceClass, expand runs GenAggregateConsructorClassTransformer on it with this
 * extension's env. Any other top-level form passes through untouched.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.jasper.GenAggregateConsructorClassTransformer;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.TopLevel;

public class AGGREGATE_TopLevel extends ParserExtension 
{

	TopLevelDefinitions topleveldefinitions;

	public AGGREGATE_TopLevel() {}
	public AGGREGATE_TopLevel(ParserExtension instance) {
		init(instance);
	}

	/**
	 * Stores the package, registers the keyword in the parser's top-level map and binds this
	 * instance to it.
	 */
	public ParserExtension init(String keyword, TopLevelDefinitions topleveldefinitions) 
	{
		this.topleveldefinitions = topleveldefinitions;
		ParserExtensionMap addTo = topleveldefinitions.getParser().getTopLevelMap();
		init(keyword, addTo);
		addTo.bind(keyword, this);
		return this;
	}

	public TopLevel expand(TopLevel topLevel) 
	{
		// The transformer works on the class object itself, so the same topLevel is returned in
		// both branches.
		if(topLevel instanceof SourceClass)
			(new GenAggregateConsructorClassTransformer()).init(this.env).run((SourceClass)topLevel);
			
		return topLevel;
	}
  
	public Object parse (Identifier name) throws IOException, SyntaxError 
	{
	    parser.scan();
		return expand(parser.parseTopLevel());
	}

}
