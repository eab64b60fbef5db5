/*
 * Three-argument generic function behind the putAt operation, dispatched on the runtime types of
 * all three arguments. Each call first asks the triple-dispatch discriminator for a cached method.
 * On a miss it computes the effective method from the registered methods, combined by
 * JavaMethodCombination and wrapped in a PutAtEffectiveMethod. The static doPutAt overloads route
 * through a single shared instance. Arguments left out are filled with the discriminator's
 * unsupplied-argument marker.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.Discriminator;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.TripleDispatchDiscriminator;

public
class PutAt
  extends GenericFunction
{
  public final static String  dynamicSignature = "vvv";
  public final static String          methodCombination = "JavaMethodCombination";
                              
  public
  final
  Object
  funcall( Object arg0, Object arg1, Object arg2 )
  {
    // A cached method for this combination of argument types is looked up first; a miss computes
    // the effective method from all three arguments.
    Object toInvoke = discriminator.get( arg0, arg1, arg2 );

    if ( toInvoke == null )
      {
        Object args[] = new Object[] { arg0, arg1, arg2 };
      toInvoke = this.computeEffectiveMethod( args );
      }
    
    return ((PutAtMethod)toInvoke).doPutAt( arg0, arg1, arg2 );
  }
  
                              
  public
  final static
  Object
  doPutAt( Object arg0, Object arg1, Object arg2 )
  {
    // Static entry point using the shared instance, so callers need no PutAt object.
    Object toInvoke = self.discriminator.get( arg0, arg1, arg2 );

    if ( toInvoke == null )
      {
        Object args[] = new Object[] { arg0, arg1, arg2 };
      toInvoke = self.computeEffectiveMethod( args );
      }
    
    return ((PutAtMethod)toInvoke).doPutAt( arg0, arg1, arg2 );
  }
                              
  public
  final static
  Object
  doPutAt( Object arg0, Object arg1 )
  {
    // Overloads with fewer arguments fill the missing positions with the unsupplied-argument
    // marker, so dispatch still sees three arguments.
    return doPutAt( arg0, arg1, Discriminator.unsuppliedArgumentSingleton );
  }
                              
  public
  final static
  Object
  doPutAt( Object arg0 )
  {
    return doPutAt( arg0, Discriminator.unsuppliedArgumentSingleton, Discriminator.unsuppliedArgumentSingleton );
  }
                              
  public
  final static
  Object
  doPutAt(  )
  {
    return doPutAt( Discriminator.unsuppliedArgumentSingleton, Discriminator.unsuppliedArgumentSingleton, Discriminator.unsuppliedArgumentSingleton );
  }

  /**
   * Registers a method on the shared instance. It always returns true.
   */
  public static boolean
  add( DynamicMethod method )
  {
    self.addMethod( method );
    
    return true;
  }

  /**
   * Declared before the static block, so the shared instance already exists when PutAtMethods.init
   * runs during class initialization.
   */
  private final static PutAt self = new PutAt();

  static { PutAtMethods.init(); }
  
  public
  PutAt()
  {
    discriminator = new TripleDispatchDiscriminator();
  }

  public
  MethodCombination
  computeMethodCombination( DynamicMethod[] methods )
  {
    return new JavaMethodCombination( methods );
  }

  /**
   * The effective method is a PutAtEffectiveMethod over this combination, which lets the
   * combination drive the calls to its methods.
   */
  public
  DynamicMethod
  computeEffectiveMethod( MethodCombination methodCombination )
  {
    return methodCombination.
      computeEffectiveMethod( new PutAtEffectiveMethod( methodCombination ) );
  }

}
