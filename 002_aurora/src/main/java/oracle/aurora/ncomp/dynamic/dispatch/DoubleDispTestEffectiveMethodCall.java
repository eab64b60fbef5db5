/*
 * Call context for the two-argument test function. It holds the two arguments of one call and,
 * when the method combination hands it a DynamicMethod, applies that method to them. Each apply of
 * DoubleDispTestEffectiveMethod builds a fresh instance, so arguments are never shared between
 * calls.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

/**********************************************************************
**
** DoubleDispTestEffectiveMethodCall
**
** This class implements the procedural context for the generic
** function DoubleDispTest.
**
**********************************************************************/
class DoubleDispTestEffectiveMethodCall extends EffectiveMethodCall {

/**********************************************************************
**
** Data
**
**********************************************************************/

Object firstArgument;
Object secondArgument;

/**********************************************************************
**
** Construction
**
**********************************************************************/

DoubleDispTestEffectiveMethodCall( MethodCombination mcomb,
                                    Object firstArgument,
                                    Object secondArgument) {
  // The base keeps the combination, so it is printed as part of this call.
  super(mcomb);
  // Arguments are kept as given, including null, and passed unchanged to the method that invoke
  // receives.
  this.firstArgument  = firstArgument;
  this.secondArgument = secondArgument;
}

/**********************************************************************
**
** invoke
**
**********************************************************************/

public void invoke(DynamicMethod methodCall) {
 ((DoubleDispTestMethod)methodCall).apply(firstArgument, secondArgument);
}

}
