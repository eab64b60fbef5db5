/*
 * Builds a virtual method table as two parallel vectors indexed by slot: one holds the method now
 * occupying each slot, the other the method that first introduced it. The map method walks a
 * class's instance methods. A method whose name and argument types match a slot replaces that
 * slot's occupant; an overridable method with no match gets a new slot appended. The
 * buildInitializer method then passes the table to MethodTableBuilder.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Create a method table.
 * Updates to this class and creation of method tables should
 * be used to operate on an instance of this class and not
 * a copy.  
 */
public class MethodTable {

  protected Vector mostSpecificMethods;
  protected Vector leastSpecificMethods;

  /**
   * Vector.clone is shallow, so the copy gets its own slot vectors that share the same
   * FieldDefinition objects, and an override on one table leaves the other's slots unchanged.
   */
  public MethodTable(MethodTable mt) {
    this.mostSpecificMethods  = (Vector) mt.mostSpecificMethods.clone();
    this.leastSpecificMethods = (Vector) mt.leastSpecificMethods.clone();
    this.isValid(mt.isValid());
  }

  public MethodTable() {
    mostSpecificMethods  = new Vector();
    leastSpecificMethods = new Vector();
  }
  
  public int size() {
    return mostSpecificMethods.size();
  }
  
  public FieldDefinition getMethod(int n) {
    // return the nth most specific method
    return (FieldDefinition) mostSpecificMethods.elementAt(n);
  }

  public FieldDefinition getMethodGroupBase(int n) {
    return (FieldDefinition) leastSpecificMethods.elementAt(n);
  }

  protected static int NO_MATCH = -1;


  /**
   * Names are compared with ==, so they must be the same Identifier object, not merely equal text.
   */
  protected static boolean match(FieldDefinition method1, 
				 FieldDefinition method2) {
    // same name and same argument types
    return ( (method1.getName() == method2.getName()) && 
	     (method1.getType().equalArguments(method2.getType())) );
  }

  protected int resolveIndex(FieldDefinition method) {
    // TODO use a hash table here!
    for (int n = 0; n < mostSpecificMethods.size(); ++n) {
      if (match(method, getMethod(n)) )
	return n;
    }
    return NO_MATCH;
  }
  
  protected static boolean SANITY_SIGNATURE_CHECKS = true;
  protected static boolean SANITY_SIZE_CHECKS = true;

  public boolean sanitySignatureCheck(FieldDefinition method, int index) {
    return ( match(method,     getMethod(index)) &&
	     match(method,     getMethodGroupBase(index)) );
  }


  /**
   * Replaces the slot only when the method matches both the slot's current occupant and its base;
   * otherwise the table is unchanged and false is returned.
   */
  public boolean override(FieldDefinition method, int index) {
    if (sanitySignatureCheck(method, index)) {
      mostSpecificMethods.setElementAt(method, index);
      return true;
    }
    return false;
  }
  
  public boolean override(FieldDefinition method) {
    int index = resolveIndex(method);
    if (index == NO_MATCH) {
      return false;
    }
    else {
      return override(method, index);
    }
  }

  
  public void extend(InstanceMethod method) {
    // The new slot's offset is the size before appending, so a table holding 3 slots gives the
    // method offset 3; both vectors grow together to stay parallel.
    method.setVirtualTableOffset(mostSpecificMethods.size());
    method.isBaseMethod(true);

    mostSpecificMethods.addElement(method.getMethod());
    leastSpecificMethods.addElement(method.getMethod());
  }
  
  public void map(InstanceMethod[] methods) {

    for (int n = 0; n < methods.length; ++n) {
      FieldDefinition method = methods[n].getMethod();
      // Constructors never get a slot. Override is tried before the private/final check, so a
      // private or final method that matches an existing slot still replaces it; only unmatched
      // ones are left out.
      if (method.isConstructor())
	continue;
      // first see if there is a method to override
      if (override(method))
	continue;
      else {
        if (method.isPrivate() || method.isFinal())
	  continue;
	else
	  extend(methods[n]);
      }
    }
    
  }

  public Syntax buildInitializer(Identifier className, Translator translator) {
    return 
      MethodTableBuilder.buildCInitializerFunc(this, className, translator);
  }
  
  private boolean isValidFlag = true;
  public void isValid(boolean validFlag) {
    this.isValidFlag = validFlag;
  }
  public boolean isValid() {
    return this.isValidFlag;
  }

}
