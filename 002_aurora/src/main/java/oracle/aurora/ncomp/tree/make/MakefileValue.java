/*
 * Base for makefile values. print swaps the stream's line break for a backslash continuation while
 * the subclass prints, then restores the previous line break.
 */
package oracle.aurora.ncomp.tree.make;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

public
class MakefileValue extends Syntax {

    public void print(SourcePrintStream output) {
	String save = output.getLineBreak();
	output.setLineBreak(
	    " \\" + SourcePrintStream.defaultLineBreak
	);
	print_primary(output);
	output.setLineBreak(save);
    }

    protected void print_primary(SourcePrintStream output) {
    }
}
