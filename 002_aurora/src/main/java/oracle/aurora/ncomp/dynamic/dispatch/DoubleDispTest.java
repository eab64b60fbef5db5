/*
 * Two-argument generic function used as a test; a shared instance holds the registered methods and
 * a DoubleDispatchDiscriminator cache. apply first tries the cache, keyed on both argument
 * classes. On a miss, the inherited computeEffectiveMethod selects, sorts and combines the
 * applicable methods and caches the result. Combination uses JavaMethodCombination, which wraps
 * the winner in a DoubleDispTestEffectiveMethod only when it calls its next method.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

/**********************************************************************
**
** DoubleDispTest
**
** This class implements a simple double-dispatch.
**
**********************************************************************/
class DoubleDispTest extends GenericFunction {

/**********************************************************************
**
** Static interface
**
**********************************************************************/

static DoubleDispTest self = new DoubleDispTest();

// Registers a test DynamicMethod with the shared instance
//
static void add (DynamicMethod method) {
  // Methods added here must be DoubleDispTestMethod instances, since apply casts whatever is
  // chosen to that type; adding also flushes the cache.
  self.addMethod(method);
}


// Driver
//
static void apply (Object argument0,
                   Object argument1) {
  Object
    method = self.discriminator.get(argument0, argument1);

  // A miss computes and encaches the effective method, so a later call with the same argument
  // classes hits the table.
  if (method == null) {
    Object[] arguments = new Object[] {argument0, argument1};
    method = self.computeEffectiveMethod(arguments);
  }
  ((DoubleDispTestMethod)method).apply(argument0, argument1);
}

/**********************************************************************
**
** Construction
**
**********************************************************************/

 DoubleDispTest () {
  // Must be set before any add or apply, because the inherited cache handling dereferences it.
  discriminator = new DoubleDispatchDiscriminator();
  System.out.println("-- discriminator.table: " + discriminator.table);
 }

/**********************************************************************
**
** GenericFunction Methods
**
**********************************************************************/

public MethodCombination computeMethodCombination(DynamicMethod methods[]) {
  return new JavaMethodCombination(methods);
}

public DynamicMethod computeEffectiveMethod(MethodCombination methodCombination) {
  // JavaMethodCombination returns this wrapper only when its first method calls its next method;
  // otherwise the first method itself is cached and invoked directly.
  return methodCombination.computeEffectiveMethod(
      new DoubleDispTestEffectiveMethod(methodCombination)
  );
}

}
