/*
 * Resolves a three-argument dispatch through three nested tables, each keyed by getClass of one
 * argument in turn.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

public class TripleDispatchDiscriminator extends Discriminator {
    public final Object get(Object f1, Object f2, Object f3) {
        Class c1 = getClass(f1);
        DiscriminatorTable t1 = (DiscriminatorTable) table.get(c1);
        // A missing entry at any level ends the lookup with null.
        if (t1 == null)
            return null;

        Class c2 = getClass(f2);
        DiscriminatorTable t2 = (DiscriminatorTable) t1.get(c2);
        if (t2 == null)
            return null;

        Class c3 = getClass(f3);
        return t2.get(c3);
    }
}
