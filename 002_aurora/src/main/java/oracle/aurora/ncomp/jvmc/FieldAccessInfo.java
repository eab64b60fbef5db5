/*
 * Collects use records for field accessors in four tables, split into instance and class access
 * and into getters and setters. Each table is created lazily on first use through an overridable
 * compute method, so a subclass can supply its own table. The count methods read the fields
 * directly and report 0 without creating a table. Records go in through the inherited addRecord,
 * newEntry makes each one a FieldUseInfoEntry, and add merges another collection's tables into
 * this one.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;

public class FieldAccessInfo extends MemberUseInfo
{

  /**
   * Factory hook used by the inherited record-adding code so that entries created here are
   * FieldUseInfoEntry objects.
   */
  protected MemberUseInfoEntry newEntry(FieldDefinition field, int index, 
					Identifier getter, Identifier name, 
					TranslatedMethod method)
  {
    return new FieldUseInfoEntry(field, index, getter, name, method);
  }
  

   // Entries are MemberUseInfoEntries
  private Hashtable instanceSetters = null;
  public Hashtable getInstanceSetters() { 
    // The table is built on the first call, and later calls return the same instance.
    if (instanceSetters == null)
      instanceSetters = computeInstanceSetters();
    return instanceSetters;
  }
  
  protected Hashtable computeInstanceSetters() 
  {
    // Default for subclasses that do not override it: a fresh empty table from the environment.
    return Environment.newHashtable();
  }


  private Hashtable instanceGetters = null;
  public Hashtable getInstanceGetters() { 
    if (instanceGetters == null)
      instanceGetters = computeInstanceGetters();
    return instanceGetters;
  }
  
  protected Hashtable computeInstanceGetters() 
  {
    return Environment.newHashtable();
  }

  // Entries are FieldUseInfoEntries
  private Hashtable classSetters = null;
  public Hashtable getClassSetters() { 
    if (classSetters == null)
      classSetters = computeClassSetters();
    return classSetters;
  }
  
  protected Hashtable computeClassSetters() 
  {
    return Environment.newHashtable();
  }



  // Entries are FieldUseInfoEntries
  private Hashtable classGetters = null;
  public Hashtable getClassGetters() { 
    if (classGetters == null)
      classGetters = computeClassGetters();
    return classGetters;
  }
  
  protected Hashtable computeClassGetters() 
  {
    return Environment.newHashtable();
  }



  public void addClassGetter(FieldDefinition field, int index, 
			     Identifier getter, Identifier name, 
			     TranslatedMethod method) 
  {
    addRecord(getClassGetters(), field, index, getter, name, method);
  }

  public void addClassSetter(FieldDefinition field, int index, 
			     Identifier setter, Identifier name, 
			     TranslatedMethod method) 
  {
    addRecord(getClassSetters(), field, index, setter, name, method);
  }

  public void addInstanceGetter(FieldDefinition field, int index, 
				Identifier getter, Identifier name, 
				TranslatedMethod method) 
  {
    addRecord(getInstanceGetters(), field, index, getter, name, method);
  }

  public void addInstanceSetter(FieldDefinition field, int index, 
				Identifier setter, Identifier name, 
				TranslatedMethod method) 
  {
    addRecord(getInstanceSetters(), field, index, setter, name, method);
  }	


  // Size info
  public int instanceGettersCount() 
  { 
    // Tests the field instead of calling the getter, so asking for a count never creates an empty
    // table.
    return (instanceGetters == null) ? 0 : getInstanceGetters().size();
  }
  
  public int instanceSettersCount()
  {
    return (instanceSetters == null) ? 0 : getInstanceSetters().size();
  }
  
  public int classGettersCount()
  {
    return (classGetters == null) ? 0 : getClassGetters().size();
  }
  
  public int classSettersCount()
  {
    return (classSetters == null) ? 0 : getClassSetters().size();
  }
  
  public String statistics()
  {
    return "InstanceGetters: "  + instanceGettersCount() + "." +
           "InstanceSetters: "  + instanceSettersCount() + "." +
           "ClassGetters: "     + classGettersCount()    + "." +
           "ClassSetters: "     + classSettersCount()    + ".";
  }
  
  public int totalCount()
  {
    return instanceGettersCount() + instanceSettersCount() + 
      classGettersCount() + classSettersCount();
  }
  
  
  public void add(FieldAccessInfo some) 
  {
    // A null argument is ignored, and only the other collection's non-empty tables are merged, so
    // this object creates its own tables only when there is something to copy into them.
    if (some != null) {
      if (some.instanceGettersCount() > 0) 
	add(getInstanceGetters(), some.getInstanceGetters());
      if (some.instanceSettersCount() > 0) 
	add(getInstanceSetters(), some.getInstanceSetters());
      if (some.classGettersCount() > 0) 
	add(getClassGetters(), some.getClassGetters());
      if (some.classSettersCount() > 0) 
	add(getClassSetters(), some.getClassSetters());
    }
  } 

}
