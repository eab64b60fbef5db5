package oracle.aurora.ncomp.tree.lisp;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A form at the top level of a Lisp file, on lines of its own after its comment, if any.
 */
public
class TopForm
extends Syntax {

    private Documentation documentation;
    private Syntax form;

    public TopForm(String documentation, Syntax form) {
        // A null comment text prints no comment at all.
        this.documentation = new Documentation(documentation);
        this.form = form;
    }

    public void print(SourcePrintStream out) {
        documentation.printComment(out, ";; ", ";; ", "");
        // The form always starts on a line of its own, even without a comment.
        out.indent();
        form.print(out);
    }
}
