/*
 * Paint method specialized on two Syntax arguments; apply prints both after the label, their
 * strings joined directly.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.tree.Syntax;

public class PaintSyntaxSyntax extends PaintMethod {
    public void apply(Object args0, Object args1) {
        Syntax arg1 = (Syntax) args0;
        Syntax arg2 = (Syntax)args1;
        System.out.println("Syntax and Syntax " + arg1 + arg2);
    }

    public PaintSyntaxSyntax() {
        String[] mh = new String[2];
        mh[0] = "oracle.aurora.ncomp.tree.Syntax";
        mh[1] = "oracle.aurora.ncomp.tree.Syntax";
        setSpecializers(mh);
    }
}
