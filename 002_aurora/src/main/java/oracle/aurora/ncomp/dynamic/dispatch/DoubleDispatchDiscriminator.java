/*
 * Two-argument cache lookup: the first argument's class selects a subtable and the second's
 * selects the method; a miss at either level returns null.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

public class DoubleDispatchDiscriminator extends Discriminator {

  public final Object get(Object argument0, Object argument1) {

    Object table1 = table.get(getClass(argument0));
    if (table1 == null) { return null; }

    return ((DiscriminatorTable)table1).get(getClass(argument1));
  }
}
