/*
 * Prints its documentation comment, then one indent, then each non-null child node in array order.
 * A null array prints only the comment.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

public
class Block
extends Directive {
    Syntax[] directives;

    public Block(String comment, Syntax[] d) {
        super(comment);
        directives = d;
    }

    public void print(SourcePrintStream out) {
        super.print(out);
        if (directives != null) {
            out.indent();
            for (int i = 0; i < directives.length; i += 1) {
                Syntax directive = directives[i];
                if (directive != null) directive.print(out);
            }
        }
    }
}
