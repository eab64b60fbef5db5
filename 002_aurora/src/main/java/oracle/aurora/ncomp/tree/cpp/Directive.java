/*
 * Base for preprocessor directives that carry optional documentation. print emits only that
 * documentation; subclasses call super.print first and then add their directive text. The string
 * constructor wraps its text in a SectionComment.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.SectionComment;
import oracle.aurora.ncomp.tree.documentation.Documentation;

public
class Directive
extends Syntax {

    private Documentation documentation;

    public Directive(Documentation d) {documentation = d;}

    public Directive(String s) {documentation = new SectionComment(s);}

    public Documentation setDocumentation(Documentation n) {
        return documentation = n;
    }

    public Documentation getDocumentation() {return documentation;}

    public void print(SourcePrintStream out) {
        if (documentation != null) documentation.print(out);
    }
}
