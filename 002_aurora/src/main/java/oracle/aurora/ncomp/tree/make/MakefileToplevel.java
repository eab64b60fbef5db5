/*
 * Base for top-level makefile entries. print writes any documentation as lines prefixed with #,
 * then calls the subclass's print_primary, then starts a new line so the next entry begins on its
 * own line.
 */
package oracle.aurora.ncomp.tree.make;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

public
class MakefileToplevel extends Syntax {

    /**
     * Always wraps the text in a Documentation, even when the text is null, so print takes the
     * comment branch.
     */
    public MakefileToplevel(String text) {
	this.documentation = new Documentation(text);
    }

    public MakefileToplevel(Documentation documentation) {
	this.documentation = documentation;
    }

    private Documentation documentation = null;

    public void setDocumentation(Documentation documentation) {
        this.documentation = documentation;
    }

    public Documentation getDocumentation() {
        return documentation;
    }

    public void print(SourcePrintStream output) {

        if (documentation != null) {
            documentation.printComment(output,
		"# "
		, "# "
		, " "
		);
	    // Starts a new line after the comment block so the entry does not share its last line.
	    output.indent();
        }
        print_primary(output);
	output.indent();
    }

    protected void print_primary(SourcePrintStream output) {
    }
}
