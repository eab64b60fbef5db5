/*
 * Wraps a single Syntax tree as a TopLevel node, so it can be printed and asked for source classes
 * in place of the tree it holds.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TopLevel;

class EvalValue extends TopLevel {
	Syntax	result;
	
	public 
	EvalValue() {
	}

	public 
	EvalValue(Syntax result) {
		this.result = result;
	}
	
	public
	EvalValue(String source) {
		// The tree is built from the source text by Syntax.make.
		result = Syntax.make(source);
	}

	public void
	print(SourcePrintStream out) {
		out.print(result);
	}
	
	/**
	 * Does nothing here; it only gives subclasses a hook to override.
	 */
	void
	evaluate(JavaListener lexer) {
	}	

	public SourceClass[] getSourceClasses() {
		Syntax	result = this.result;
		// A null result or one that is not a TopLevel falls back to the superclass's answer.
		return result != null && result instanceof TopLevel ?
			((TopLevel)result).getSourceClasses() :
			super.getSourceClasses();
	}
}
