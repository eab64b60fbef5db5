/*
 * Top-level keyword that treats the rest of the input as loose statements and turns them into a
 * main program. expand reads statements until the parser reports no more input. It wraps them in
 * one compound statement and passes that compound to a MAIN_TopLevel built from this extension.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.TopLevel;

class CODE_TopLevel extends ParserExtension 
{

	Scripting scripting;

	public CODE_TopLevel() {}
	public CODE_TopLevel(ParserExtension instance) { init (instance);}

	public ParserExtension init(String keyword, Scripting scripting) 
	{
		this.scripting = scripting;
		ParserExtensionMap addTo = scripting.getParser().getTopLevelMap();
		init (keyword, addTo);
		addTo.bind(keyword, this);
		return this;
	}

	public TopLevel expand() 
	{
		// Initial capacity of 10 statements.
		StatementStack preamble = new StatementStack(10);

		// statements are collected until the parser runs out or fails
		try {  
			// Any exception, including a syntax error, silently ends collection. The statements
			// gathered before it are kept, and the rest of the input is dropped.
			while(this.getParser().more()) {
				preamble.push(this.getParser().parseStatement());
			}
		} 
		catch (Exception previousException) {
		}
		   
		final CompoundStatement tree = new CompoundStatement(0, 
			new StatementStack(1).push(preamble.toArray()).toArray());

		// MAIN_TopLevel is constructed from this extension and does the final wrapping of the
		// compound.
		final MAIN_TopLevel main = new MAIN_TopLevel(this);
		return main.expand(tree);
	}
  
	public Object parse(Identifier name) throws IOException, SyntaxError 
	{ 
    	parser.scan(); 
		return expand(); 
	} 

}
