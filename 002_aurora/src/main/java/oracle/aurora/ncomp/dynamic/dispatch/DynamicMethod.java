/*
 * Base for the methods of a generic function. Each method carries specializers, one class per
 * argument position, and a kind flag saying whether it calls its next method. GenericFunction uses
 * the specializers to decide applicability and to find duplicates. compareTo orders methods by
 * specificity, and the toString family prints the class name, kind and specializer names.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

/**********************************************************************
** This class is the root class for DynamicMethod.
** In CLOS a method is specialized on the program state indicated by the
** tuple of classes which guards it validity.
**********************************************************************/
public abstract class DynamicMethod {

  static int CALLS_NEXT_METHOD   = 1;

  /**
   * kind defaults to 0, so callsNextMethod is false unless kind is set to CALLS_NEXT_METHOD.
   */
  int kind;

  boolean callsNextMethod () { return kind == CALLS_NEXT_METHOD; }


/**********************************************************************/ 

  private Class specializers[];

  public void setSpecializers(String class_names[]) {

    int i=0;

    // If any name fails to resolve, the name at the failing index is printed and the existing
    // specializers are left unchanged, since the assignment runs only after all names resolve.
    try {
      Class[] classes = new Class[class_names.length];
      for (; i < class_names.length; i++)
       classes[i] = Class.forName(class_names[i]);
      setSpecializers( classes);
    } catch (Exception e) {
      System.out.println("Bad specializer class name: " + class_names[i]);
    }
  }

  public void setSpecializers(Class[]  specializers) {
    this.specializers = specializers;
  }

  public Class[] getSpecializers() {
    return specializers;
  }

 public int compareTo (DynamicMethod otherMethod) {
  return compareLexicograficallyUsingSpecializerPresedenceOrder(this, otherMethod);
 }

 static int
    MORE_SPECIFIC = -1,
    EQUAL         =  0,
    LESS_SPECIFIC =  1;


 /**
  * Scans positions until the specializers differ, and identical tuples are EQUAL. At the first
  * difference, method1 is MORE_SPECIFIC when Utilities.isSubclassOf accepts its class against
  * method2's, and LESS_SPECIFIC otherwise. Example: (Statement, Expression) against (Statement,
  * Object) first differs at position 1. method2 must have at least as many specializers as
  * method1.
  */
 static int compareLexicograficallyUsingSpecializerPresedenceOrder (
                     DynamicMethod method1, DynamicMethod method2) {
  int dim = method1.specializers.length;
      int i=0;
      for (; i<dim; i++)
   if (method1.specializers[i] != method2.specializers[i])
    break;
  if (i==dim)
   return EQUAL;
  if (Utilities.isSubclassOf(method1.specializers[i], method2.specializers[i]))
   return MORE_SPECIFIC;
  return LESS_SPECIFIC;
 }

/**********************************************************************/ 

  DynamicMethod makeCallClosureWithNextCall (
    DynamicMethod methods[],
    int i) {

    // Ignores the method list and index and returns itself, so JavaMethodCombination runs just the
    // first method.
    return this;
  }
/**********************************************************************/ 

  public String toString() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("{" + getClass().getName());
    toString_Attributes(stringBuffer);
    stringBuffer.append("}");
    return stringBuffer.toString();
  }
/**********************************************************************/ 

  public void toString_Attributes (StringBuffer stringBuffer) {
    stringBuffer.append(" kind=" + kind);
    stringBuffer.append(" {" );
    // Requires specializers to be set; an unset array throws NullPointerException here.
    int dim = specializers.length;
    for (int i=0; i<dim; i++) {
      if (i>0) { stringBuffer.append(", "); };
      stringBuffer.append(specializers[i].getName());
    }
    stringBuffer.append("}");
  }
/**********************************************************************/ 

}
