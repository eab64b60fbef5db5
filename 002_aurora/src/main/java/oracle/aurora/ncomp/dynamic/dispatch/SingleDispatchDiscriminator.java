/*
 * Returns the entry that table maps the first argument's getClass result to.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

public class SingleDispatchDiscriminator extends Discriminator {
    public final Object get(Object f1) {
        Class c1 = getClass(f1);
        return table.get(c1);
    }
}
