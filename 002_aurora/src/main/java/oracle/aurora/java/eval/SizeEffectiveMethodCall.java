/*
 * Call object carried through a method combination. invoke runs one size method on the stored
 * argument and overwrites the result, so the last method invoked wins. Any exception is wrapped in
 * InvocationException.
 */
package oracle.aurora.java.eval;

class SizeEffectiveMethodCall
            extends oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall {
  Object
  arg0;
  int effectiveMethodCallResult;

  SizeEffectiveMethodCall
  (oracle.aurora.ncomp.dynamic.dispatch.MethodCombination m, Object
   arg0) {
    super(m);
    this.arg0 = arg0;
  }

  public void
  invoke(oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod m) {
    SizeMethod mi = (SizeMethod) m;
    try {
      effectiveMethodCallResult =
        mi.of(arg0);
    } catch(Exception e) {
      throw new
        oracle.aurora.ncomp.dynamic.dispatch.InvocationException(e);
    }
  }

}
