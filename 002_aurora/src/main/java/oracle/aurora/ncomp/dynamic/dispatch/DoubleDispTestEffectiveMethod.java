/*
 * Effective method for the two-argument test function, used when the chosen method calls its next
 * method. It keeps the method combination. On apply, it packages both arguments into a
 * DoubleDispTestEffectiveMethodCall that the combination drives. With JavaMethodCombination, that
 * invokes the first sorted method on the two arguments.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

/**********************************************************************
**
** DoubleDispTestEffectiveMethod
**
** This class implements the top-level effective method call for 
** generic-function DoubleDispTest
**
**********************************************************************/
class DoubleDispTestEffectiveMethod extends DoubleDispTestMethod {
 MethodCombination mcomb;

/**********************************************************************
**
** Construction
**
**********************************************************************/

DoubleDispTestEffectiveMethod(MethodCombination mcomb) {
 this.mcomb = mcomb;
}

/**********************************************************************
**
** Apply
**
**********************************************************************/

void apply(Object argument0,
           Object argument1) {
  // The call object carries the arguments, so the combination needs no knowledge of how many there
  // are.
  mcomb.drive(new DoubleDispTestEffectiveMethodCall(mcomb, argument0, argument1));
}

/**********************************************************************
**
** Utilities
**
**********************************************************************/

public void toString_Attributes(StringBuffer stringBuffer) {
 super.toString_Attributes(stringBuffer);
 // The combination is appended after whatever the inherited attributes print.
 stringBuffer.append(" " + mcomb);
}

}
