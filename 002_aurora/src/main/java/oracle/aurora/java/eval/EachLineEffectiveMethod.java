/*
 * Effective method built for one method combination. Each doEach wraps its arguments in an
 * EachLineEffectiveMethodCall and lets the combination drive that call.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;

class EachLineEffectiveMethod extends EachLineMethod {
 public void doEach(Object lines,Object closure) { 
   mcomb.drive(new EachLineEffectiveMethodCall(mcomb,lines,closure)); 
 }
 MethodCombination mcomb;
 EachLineEffectiveMethod(MethodCombination mcomb) {
   this.mcomb = mcomb;
 }
 public void toString_Attributes(StringBuffer s) {
   super.toString_Attributes(s);
   s.append(" " + mcomb);
 }
}
