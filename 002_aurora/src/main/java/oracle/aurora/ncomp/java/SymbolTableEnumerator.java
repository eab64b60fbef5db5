package oracle.aurora.ncomp.java;

import java.util.Enumeration;

class SymbolTableEnumerator implements Enumeration
{
    private SymbolTable table;
    private boolean getValue = false;
    private int index = 0;
    private int indexLimit = 0;
    private Object nextElt;
	
    public SymbolTableEnumerator(SymbolTable table, boolean getValue) {
        this.table = table;
        // Only pairs recorded before this enumerator was made are visited.
        this.indexLimit = table.keyList.size();
        this.getValue = getValue;

	prepareNextElement();
    }

    public boolean hasMoreElements()
    {
	// Repeated calls skip nothing, since the lookahead advances only while nextElt is null.
	prepareNextElement();
	return (nextElt != null);
    }
    
    private void prepareNextElement()
    {
	while (nextElt == null && index < indexLimit)
	    {
		Object key = table.keyList.elementAt(index),
		    value = table.valList.elementAt(index);
	    
		index++;
		/* Does this table entry still point the value it
		 * did originally during the enumeration?
		 */
		Object current = table.get(key);
		// This is an identity comparison, so a removed or later overwritten pair is skipped.
		if (current == value)
		    /* The table entry still matches the pair found
		     * at enumeration time.
		     */
		    nextElt = getValue ? current : key;
	    }
    }

    public Object nextElement()
    {
        // Returns null once exhausted instead of throwing.
        prepareNextElement();

	Object retVal = nextElt;

	/* Skip to the next element in the enumeration. */
	nextElt = null;

	return retVal;
    }
}
