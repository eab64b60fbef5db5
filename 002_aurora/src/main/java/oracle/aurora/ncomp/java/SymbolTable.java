/*
 * Keeps Hashtable lookup but enumerates keys and values in insertion order. Every put also pushes
 * the key and value onto two parallel stacks, and SymbolTableEnumerator walks those stacks. It
 * yields an entry only while the table still maps that key to the very same value object. Removed
 * or overwritten pairs stay in the stacks but are skipped, so a key re-put with a different value
 * appears at its latest position.
 */
package oracle.aurora.ncomp.java;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Stack;

/************************************************************************
 * This Hashtable enumerates its entries in the order
 * in which they were put.
 ***********************************************************************/

public class
    SymbolTable extends Hashtable
{
    Stack keyList = new Stack();
    Stack valList = new Stack();

    @Override
    public synchronized Object put(Object key, Object val)
    {
	Object retVal = super.put(key, val);
	keyList.push(key);
	valList.push(val);
	return retVal;
    }

    @Override
    public synchronized void putAll(Map t)
    {
	// Copying another SymbolTable through its keys() and put carries its insertion order into this
	// table.
	if (t instanceof SymbolTable) {
	    SymbolTable that = (SymbolTable)t;
	    Enumeration e = that.keys();

	    while (e.hasMoreElements()) {
		Object key = e.nextElement();
		this.put(key, that.get(key));
	    }
	}
	else
	    super.putAll(t);
    }

    @Override
    public synchronized Enumeration keys()
    {
	return new SymbolTableEnumerator(this, false);
    }

    @Override
    public synchronized Enumeration elements()
    {
	return new SymbolTableEnumerator(this, true);
    }

    /** Clears the hashtable so that it contains no keys. */
    @Override
    public synchronized void clear()
    {
	super.clear();
	// New stacks drop the recorded order, so later enumerations start empty.
	keyList = new Stack();
	valList = new Stack();
    }

    /** Test driver */
    public static void main(String[] argv) {
	SymbolTable me = new SymbolTable();

	System.out.println("-- table: " + me);
	// Arguments come in key/value pairs. A value of remove deletes the key, and _ stands for null.
	for (int i = 0; i < argv.length; i += 2) {
	    String key = argv[i];
	    String value = argv[i+1];

	    if (value.equals("remove"))
		me.remove(key);
	    else
		me.put((key.equals("_")) ? null : key,
		       (value.equals("_")) ? null : value);
	}
	for (Enumeration e = me.keys(); e.hasMoreElements(); ) {
	    Object key = e.nextElement();
	    System.out.println("-- key: " + key);
	}
	for (Enumeration e = me.elements(); e.hasMoreElements(); ) {
	    Object val = e.nextElement();
	    System.out.println("-- value: " + val);
	}
    }
}
