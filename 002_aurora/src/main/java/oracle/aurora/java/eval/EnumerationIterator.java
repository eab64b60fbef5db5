package oracle.aurora.java.eval;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * An Iterator over an Enumeration, read lazily; elements can not be removed.
 */
public class EnumerationIterator implements Iterator {

    Enumeration e;

    public EnumerationIterator(Enumeration e) {
	this.e = e;
    }

    public boolean hasNext() {
	return e.hasMoreElements();
    }

    public Object next() {
	return e.nextElement();
    }

    /**
     * An Enumeration has no way to remove an element, so remove always throws.
     */
    public void remove() {
	throw new UnsupportedOperationException("remove");
    }
}
