/*
 * Keeps use counts per class member in hashtables keyed by field definition. An entry is created
 * on a member's first use, and one table can be merged into another.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;

public class MemberUseInfo
{
   // Class Member Use Data Structure


   // Used to hold use -> count records, keyed by member.


   /**
    * Creates a new use record for a member.
    */
   protected MemberUseInfoEntry newEntry(FieldDefinition field,
                                         int pIndex,
                                         Identifier name,
                                         Identifier alias,
                                         TranslatedMethod caller)
   { 
      return new MemberUseInfoEntry(field, pIndex, name, alias, caller);
   }
   protected void addRecord(Hashtable t,
                            FieldDefinition field, int pIndex, Identifier name, Identifier alias, TranslatedMethod caller)
   { 
      Object e = t.get(field);     
      // For a field already present, the stored entry is reused, and its pool index, names and
      // caller keep the values from the first record.
      MemberUseInfoEntry info = (e != null) ? (MemberUseInfoEntry)e : newEntry(field, pIndex, name, alias, caller); 
      // The count rises by one per call, before a new entry is stored.
      info.count++;
      i: 
      {
         // Leaving the labelled block early skips the put, so an existing entry is never replaced.
         if (e != null)           
            break i;  // seen
         t.put(field, info); 
      }
   }
   protected void add(Hashtable lhs, Hashtable adds)
   { 
      if (adds.size() > 0)
      {
         Enumeration e = adds.elements();
         while (e.hasMoreElements())
         {
            MemberUseInfoEntry entry = (MemberUseInfoEntry)e.nextElement();
            // Each entry in adds raises the matching count in lhs by one, not by that entry's own
            // count.
            addRecord(lhs, entry.field, entry.poolIndex, entry.name, entry.alias, entry.method);
         }
      }
   }
}
