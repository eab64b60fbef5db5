/*
 * Effective method that Size builds from a method combination. Each call wraps the argument in a
 * call object, lets the combination drive that object through its methods, and returns the int the
 * object recorded.
 */
package oracle.aurora.java.eval;

class SizeEffectiveMethod
            extends SizeMethod {
  oracle.aurora.ncomp.dynamic.dispatch.MethodCombination
  mcomb;

  public int of(Object
                      arg0) {
    return ((SizeEffectiveMethodCall)
                mcomb.drive(new SizeEffectiveMethodCall
                                (mcomb, arg0)))
      .effectiveMethodCallResult;
  }

  SizeEffectiveMethod
  (oracle.aurora.ncomp.dynamic.dispatch.MethodCombination
   mcomb) {
    this.mcomb = mcomb;
  }

  public void toString_Attributes(StringBuffer b) {
    super.toString_Attributes(b);
    b.append(" " + mcomb);
  }
}
