/*
 * C block comment that overrides the leading-newline hook with an empty body.
 */
package oracle.aurora.ncomp.tree.c;

import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class TrailingComment
extends Comment {
    public  TrailingComment(String  p) { super(p); }

    protected void printLeadingNewLines(SourcePrintStream out) {
        // no action
    }

}
