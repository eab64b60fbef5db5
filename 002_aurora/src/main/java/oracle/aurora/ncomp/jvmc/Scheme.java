package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class Scheme extends MossName {
  /**
   * Scheme boolean literals.
   */
  static Identifier t = make("#t");
  static Identifier f = make("#f");
}
