/*
 * Paint method specialized on two java.lang.Object arguments; its apply does nothing with them.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

public class PaintObjectObject extends PaintMethod {
    public void apply(Object args0, Object args1) {
        Object arg1 = args0;
        Object arg2 = args1;
        ;
    }

    public PaintObjectObject() {
        String[] mh = new String[2];
        mh[0] = "java.lang.Object";
        mh[1] = "java.lang.Object";
        setSpecializers(mh);
    }
}
