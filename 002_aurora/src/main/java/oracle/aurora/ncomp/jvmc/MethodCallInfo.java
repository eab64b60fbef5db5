/*
 * Records the calls a translated method makes, split into four tables by call kind: virtual,
 * special, static and interface. Each add*Call method increments a non-leaf counter when the
 * callee is not native, then hands the call to addRecord together with the matching table. Each
 * table is created on first use by its getter, through an overridable compute hook. The count
 * methods read the fields directly, so they report zero without creating a table. The add method
 * folds another instance's tables and virtual site count into this one.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;

public class MethodCallInfo extends MemberUseInfo {
/**
 * Null until getVirtualCallsTable first runs; the other three table fields follow the same lazy
 * pattern.
 */
private Hashtable virtualCallsTable = null;
   public Hashtable getVirtualCallsTable() {
     if (virtualCallsTable == null) 
       virtualCallsTable = computeVirtualCallsTable();
     return virtualCallsTable;
   }
   /**
    * Protected hook that the getter calls only while the field is still null, so a subclass can
    * supply a differently built table.
    */
   protected Hashtable computeVirtualCallsTable() {
     return Environment.newHashtable();
   }
private Hashtable specialCallsTable = null;
   public Hashtable getSpecialCallsTable() {
     if (specialCallsTable == null)
       specialCallsTable = computeSpecialCallsTable();
     return specialCallsTable;
   }
   protected Hashtable computeSpecialCallsTable() {
     return Environment.newHashtable();
   }
private Hashtable staticCallsTable = null;
   public Hashtable getStaticCallsTable() {
     if (staticCallsTable == null)
       staticCallsTable = computeStaticCallsTable();
     return staticCallsTable;
   }
   protected Hashtable computeStaticCallsTable() {
     return Environment.newHashtable();
   }
private Hashtable interfaceCallsTable = null;
   public Hashtable getInterfaceCallsTable() {
     if (interfaceCallsTable == null)
       interfaceCallsTable = computeInterfaceCallsTable();
     return interfaceCallsTable;
   }
   protected Hashtable computeInterfaceCallsTable() {
     return Environment.newHashtable();
   }


/**
 * Counts call sites whose target is not native; every add*Call method increments it, and the
 * setter replaces the value outright.
 */
private int nonLeafCallSiteCount = 0;
   public void setNonLeafCallSiteCount(int count) {
     nonLeafCallSiteCount = count;
   }
   public int  getNonLeafCallSiteCount() {
     return nonLeafCallSiteCount;
   }
public void addInterfaceCall(FieldDefinition methodDescription, 
                             int              offset,
                             Identifier       memberName, 
                             Identifier       memberOwnerName,
                             TranslatedMethod translatedMethod) {
  // Native callees are left out of the non-leaf count, but the call is still recorded in the table
  // below.
  if (!methodDescription.isNative())
    nonLeafCallSiteCount++;
  addRecord(getInterfaceCallsTable(),
            methodDescription, 
            offset,
            memberName,
            memberOwnerName,
            translatedMethod);
}
public void addStaticCall(FieldDefinition methodDescription,
                          int              offset,
                          Identifier       memberName, 
                          Identifier       memberOwnerName,
                          TranslatedMethod translatedMethod){
  if (!methodDescription.isNative())
    nonLeafCallSiteCount++;
  addRecord(getStaticCallsTable(),
            methodDescription,
            offset, 
            memberName, 
            memberOwnerName,
            translatedMethod );
}
public void addSpecialCall(FieldDefinition methodDescription,
                           int              offset,
                           Identifier       memberName,
                           Identifier       memberOwnerName,
                           TranslatedMethod translatedMethod) {
  if (!methodDescription.isNative())
    nonLeafCallSiteCount++;
  addRecord(getSpecialCallsTable(), 
            methodDescription,
            offset, 
            memberName,
            memberOwnerName,
            translatedMethod);
}
/**
 * Incremented on every addVirtualCall, so it counts sites; virtualCallsTableCount instead reports
 * the table's size after addRecord.
 */
private int virtualCallsSiteCount = 0;

public void addVirtualCall(FieldDefinition methodDescription, 
			   int              offset, 
			   Identifier       memberName,
			   Identifier       memberOwnerName,
			   TranslatedMethod translatedMethod)
{
  if (!methodDescription.isNative())
    nonLeafCallSiteCount++;
  virtualCallsSiteCount++;
  addRecord(getVirtualCallsTable(), 
            methodDescription, 
            offset,
            memberName,
            memberOwnerName,
            translatedMethod);
}
/**
 * Checks the field instead of calling the getter, so asking for a count never allocates an empty
 * table; the three methods below do the same.
 */
public int virtualCallsTableCount() {
  return ((virtualCallsTable == null) ? 
                    0 : 
         getVirtualCallsTable().size());
}
public int specialCallsTableCount() {
  return ((specialCallsTable == null) ? 
                    0 : 
         getSpecialCallsTable().size());
}
public int staticCallsTableCount() {
  return ((staticCallsTable == null) ? 
                    0 : 
         getStaticCallsTable().size());
}
public int interfaceCallsTableCount() {
  return ((interfaceCallsTable == null) ? 
                    0 : 
         getInterfaceCallsTable().size());
}

/**
 * -1 marks the sum as not yet computed; once set it is returned unchanged, so calls recorded
 * afterwards do not show in it.
 */
private int totalMethodCount = -1;
int totalCount() {
  if (totalMethodCount == -1)
    totalMethodCount = virtualCallsTableCount() +
                       specialCallsTableCount() + 
                       staticCallsTableCount() + 
                       interfaceCallsTableCount();
  return totalMethodCount;
}
/**
 * Each entry ends with a period and no space, so a fresh instance yields "VirtualCallSites:
 * 0.VirtualCalls: 0.SpecialCalls: 0.StaticCalls: 0.InterfaceCalls: 0.".
 */
public String statistics() {
    return  
    "VirtualCallSites: " + virtualCallsSiteCount + "." +
    "VirtualCalls: "     + virtualCallsTableCount() + "." +
    "SpecialCalls: "     + specialCallsTableCount() + "." +
    "StaticCalls: "      + staticCallsTableCount() + "." + 
    "InterfaceCalls: "   + interfaceCallsTableCount() + ".";
}
/**
 * A null argument is ignored. The other instance's tables are merged only when they hold entries,
 * so empty kinds create no table here. Of the counters, only the virtual site count is carried
 * over.
 */
public void add(MethodCallInfo clinfo) {
  if (clinfo != null) {
    this.virtualCallsSiteCount += clinfo.virtualCallsSiteCount;
    if (clinfo.virtualCallsTableCount() > 0)
      this.add(getVirtualCallsTable(),   clinfo.getVirtualCallsTable());
    if (clinfo.specialCallsTableCount() > 0)
      this.add(getSpecialCallsTable(),   clinfo.getSpecialCallsTable());
    if (clinfo.staticCallsTableCount() > 0)
      this.add(getStaticCallsTable(),    clinfo.getStaticCallsTable());
    if (clinfo.interfaceCallsTableCount() > 0)
      this.add(getInterfaceCallsTable(), clinfo.getInterfaceCallsTable());
  }
}

}
