/*
 * Enumerates the Integer keys of a Hashtable in ascending numeric order. The constructor copies
 * the keys into an array and sorts it once, and hasMoreElements and nextElement then walk an index
 * through that array, so later changes to the Hashtable are not seen.
 */
package oracle.aurora.ncomp.asm;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Utility class to produce an enumeration of an integer hash table in a
 * sorted order.
 * @see SwitchData
 *
 */
 
class SwitchDataEnumeration implements Enumeration
{
    private Integer[] table;
    private int current_index;

    /**
     * Every key must be an Integer, or the cast throws ClassCastException.
     */
    SwitchDataEnumeration(Hashtable table)
    {
        this.current_index = 0;
        this.table = new Integer[table.size()];
        int i = 0;
        Enumeration enumeration = table.keys();
        while (enumeration.hasMoreElements())
           this.table[i++] = (Integer)enumeration.nextElement();
        sortTable();
        current_index = 0;
     }

     public boolean hasMoreElements()
     {
         return (current_index < table.length);
     }

     public Object nextElement()
     {
         return table[current_index++];
     }

     /**
      * Bubble sort that repeats until a pass makes no swap; for example [3,1,2] becomes [1,3,2],
      * then [1,2,3], and a pass with no swaps ends it.
      */
     private void sortTable()
     {
         Integer[] table = this.table;
         boolean sorted = false;
         do {
            sorted = true;
            for (int i = this.table.length-1; i>0; i--)
               if (table[i-1].intValue() > table[i].intValue()) {
                  Integer tmp = table[i];
                  table[i] = table[i-1];
                  table[i-1] = tmp;
                  sorted = false;
                }
	 } while (sorted == false);
      }
}
