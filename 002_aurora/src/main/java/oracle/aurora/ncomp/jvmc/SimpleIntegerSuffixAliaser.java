/*
 * Generates successive aliases of a base identifier by appending an underscore and a counter.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class SimpleIntegerSuffixAliaser implements Aliaser {
  private Identifier name, base;
  private int index;
  SimpleIntegerSuffixAliaser(Identifier i, Identifier b) {
    name = i;
    base = b;
    index = 1;
  }
  public void setName(Identifier i) {
    name = i;
  }
  public Identifier getName() {
    return name;
  }
  public void setBase(Identifier i) {
    base = i;
  }
  public Identifier getBase() {
    return base;
  }
  public Identifier nextAlias() {
    // The counter starts at 1 and moves on each call, so base x yields x_1, then x_2. setBase and
    // setName do not reset it.
    return Identifier.lookup(base + "_" + index++);
  }
}
