/*
 * Dispatches a call on the classes of its arguments. Registered DynamicMethods whose specializers
 * accept those classes are applicable, and they are sorted. A subclass-supplied MethodCombination
 * then combines them, and the resulting effective method is cached in the discriminator.
 * Subclasses must assign discriminator and override computeMethodCombination and
 * computeEffectiveMethod(MethodCombination), whose defaults here return null. Adding a method
 * flushes the cache and replaces any method with the same specializers.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import java.util.Stack;
import java.util.Vector;

/**********************************************************************
**
** Generic Function
**
** This is a base class for code which is segregated
** semantically by class-state distribution. 
** The model will be based on the CLOS.
**
**********************************************************************/
public class GenericFunction {



/**********************************************************************
** Methods for getting and changing the DynamicMethods for the GenericFunction
**********************************************************************/

   public void addMethod(DynamicMethod method) {
     // Only prints a warning for a null method or missing specializers; the method is still added.
     ensureMethod(method);
     // Cached effective methods may no longer match the new method set, so the cache is emptied
     // before the list changes.
     flushCache();
     removeDuplicate(method);
     methods.addElement(method);
  }

/**********************************************************************
** Methods for examining the GenericFunction
**********************************************************************/

  public DynamicMethod computeEffectiveMethod(Object args[]){

        DynamicMethod[] applicableMethods = computeApplicableMethods(args);

        if (applicableMethods == null || applicableMethods.length==0) {
          // Throws NoApplicableMethodError in this class, so the later steps see at least one
          // method unless a subclass overrides this.
          noApplicableMethod(args);
        }

        // Sorting happens in place, and JavaMethodCombination later treats element 0 as the method
        // to run.
        sortApplicableMethods(applicableMethods);

        MethodCombination mcomb = computeMethodCombination(applicableMethods);

        if (Utilities.verbose) Utilities.trace("mcomb: "+ mcomb);

        DynamicMethod effmeth = computeEffectiveMethod(mcomb);

        if (Utilities.verbose) Utilities.trace("eff: " + effmeth);

        // Caching under the argument classes lets the next call with the same classes skip this
        // whole computation.
        discriminator.encache( args, effmeth);
    return effmeth;
  }    

  public DynamicMethod[] computeApplicableMethods(Object args[]) {
    return computeApplicableMethodsUsingClasses(Utilities.argsToArgClasses(args));
  } 
  public MethodCombination computeMethodCombination(DynamicMethod[] methods) { return null; }; 
  public DynamicMethod    computeEffectiveMethod(MethodCombination mcomb) { return null; }; 


/**********************************************************************/ 

   public DynamicMethod findMethod(int kind, Class[] specializers) { 
      // Matches on specializers alone, position by position up to the stored method's length, and
      // the first match in list order wins. The given array must be at least that long.
      for (int i=0, dim = methods.size(); i< dim; i++) {
      DynamicMethod meth = (DynamicMethod) methods.elementAt(i);
      Class method_specializers[] = meth.getSpecializers();
      int len = method_specializers.length;
      int j;
      for (j=0; j<len; j++)
       if (specializers[j] != method_specializers[j])
        break;
      if (j==len) 
       return meth;
    }
    return null;
  }
/**********************************************************************/

  protected void removeDuplicate(DynamicMethod newmeth) {
    removeEqualMethod(newmeth);
  }
/**********************************************************************/ 

  protected void ensureMethod(DynamicMethod method) {
    if (method == null || method.getSpecializers() == null) {
      System.out.println("Bad method: "+ method);
    }
  }
/**********************************************************************/ 

  protected void flushCache () {
       // Skips the clear when nothing is cached.
       if (! discriminator.cacheIsEmpty())
        discriminator.flushCache();
  }

/**********************************************************************/ 

  protected void noApplicableMethod (Object args[]) {
   throw new NoApplicableMethodError(this, args, methods);
  }

/**********************************************************************/ 

 protected Vector methods= new Vector();

 /**
  * Not set here; a subclass must assign it before methods are added or called.
  */
 public Discriminator discriminator;

/**********************************************************************/ 

  protected void removeMethod( DynamicMethod meth) {
    // indexOf matches by equals, so only an element equal to meth is removed.
    int i= methods.indexOf(meth);
    if (i < 0)
     return;
    methods.removeElementAt(i);
  }
/**********************************************************************/ 

  protected void removeEqualMethod( DynamicMethod method) {

    DynamicMethod eq_meth= findMethod(method.kind, method.getSpecializers());
    
    if (eq_meth != null)
     removeMethod(eq_meth);
  }
/**********************************************************************/ 

 protected DynamicMethod[] computeApplicableMethodsUsingClasses (Class classArgs[]) {

    Stack applicableMethods= new Stack();

    // A method applies when every specializer position passes Utilities.isSubclassOf for the
    // argument class at that position. classArgs must be at least as long as each method's
    // specializers. Applicable methods keep registration order until they are sorted.
    for (int i=0, dim=methods.size(); i< dim; i++) {
      DynamicMethod meth= (DynamicMethod) methods.elementAt(i);
      Class specializers[] = meth.getSpecializers();
      int dim2 = specializers.length;
      int j;
      for (j=0; j<dim2; j++)
       if (!Utilities.isSubclassOf(classArgs[j], specializers[j]))
        break;
      if (j==dim2) 
       applicableMethods.push(meth);
    }

    // An empty array is returned when nothing applies, and computeEffectiveMethod turns that into
    // an error.
    DynamicMethod[] result = new DynamicMethod[applicableMethods.size()];
    applicableMethods.copyInto(result);
    return result;
  }
/**********************************************************************/ 

 static DynamicMethod[] sortApplicableMethods (DynamicMethod methods[]) {

  Utilities.quickSort(methods);

  return methods;
 }

}
