/*
 * C block comment that overrides the leading-newline hook to call indent(2) on the stream.
 */
package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class SectionComment
extends Comment {

    public  SectionComment(String  p) { super(p); }

    protected void printLeadingNewLines(SourcePrintStream out) {
	out.indent(2);
    }

}
