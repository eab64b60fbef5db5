package oracle.aurora.ncomp.dynamic.dispatch;

import java.util.Enumeration;

/** This class implements a generic hashtable which uses direct access
    instead of equals for comparing keys which are objects.
    It is based directly on java.util.Hashtable.java.
 */

public class DiscriminatorTable implements Cloneable {

/**
 * The hash table data.
 */
private DiscriminatorTableEntry table[];

/**
 * The total number of entries in the hash table.
 */
private int count;

/**
 * Rehashes the table when count exceeds this threshold.
 */
private int threshold;

/**
 * The load factor for the hashtable.
 */
private float loadFactor;

/**
 * Threshold example: 101 slots at 0.75 allow 75 entries before the first rehash.
 */
public DiscriminatorTable(int hashtableSize, float loadFactor) {
    if (hashtableSize <= 0 || loadFactor <= 0.0)
	throw new IllegalArgumentException();

    this.loadFactor = loadFactor;
    table = new DiscriminatorTableEntry[hashtableSize];
    threshold = (int)(hashtableSize * loadFactor);
}

public DiscriminatorTable(int hashtableSize) {
    this(hashtableSize, 0.75f);
}

public DiscriminatorTable() {
    this(101, 0.75f);
}

public int size() {
    return count;
}

public boolean isEmpty() {
    return count == 0;
}

public Enumeration keys() {
    return new DiscriminatorTableEnumerator(table, true);
}

public Enumeration elements() {
    return new DiscriminatorTableEnumerator(table, false);
}

public boolean contains(Object value) {
    if (value == null) {
	throw new NullPointerException();
    }

    DiscriminatorTableEntry tab[] = table;
    // Values are compared by identity and every bucket is scanned, so the cost grows with
    // capacity.
    for (int i = tab.length ; i-- > 0 ;) {
	for (DiscriminatorTableEntry e = tab[i] ; e != null ; e = e.next) {
	    if (e.value == value) {
		return true;
	    }
	}
    }

    return false;
}

public boolean containsKey(Object key) {
    DiscriminatorTableEntry tab[] = table;
    // Keys must be non-null. They match only when they are the same object, so equal but distinct
    // keys are separate entries.
    int hash = key.hashCode();
    // Masking the sign bit keeps the index non-negative when a hash code is negative.
    int index = (hash & 0x7FFFFFFF) % tab.length;
    DiscriminatorTableEntry e = tab[index];
    while (e != null) {
	if ((e.hash == hash) && (e.key == key)) {
            return true;
        }
	e = e.next;
    }
    return false;
}

public final Object get(Object key) {
    DiscriminatorTableEntry tab[] = table;
    int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;
    DiscriminatorTableEntry e = tab[index];

    while (e != null) {
	if ((e.hash == hash) && (e.key == key)) {
	    return e.value;
	}

	e = e.next;
    }

    return null;
}


/**
 * Rehashes the contents of the hashtable into a hashtable with a
 * larger capacity.  This method is called automatically when the
 * number of keys in the hashtable exceeds this hashtables capacity
 * and load factor.
 */
protected void rehash() {
    int oldCapacity = table.length;
    DiscriminatorTableEntry oldTable[] = table;

    // Capacity doubles plus one and so stays odd: 101 grows to 203, with threshold 152.
    int newCapacity = oldCapacity * 2 + 1;
    DiscriminatorTableEntry newTable[] = new DiscriminatorTableEntry[newCapacity];

    threshold = (int)(newCapacity * loadFactor);
    table = newTable;

    // Entries are relinked rather than copied, and their order within a bucket reverses.
    for (int i = oldCapacity ; i-- > 0 ;) {
	for (DiscriminatorTableEntry old = oldTable[i] ; old != null ; ) {
	    DiscriminatorTableEntry e = old;
	    old = old.next;

	    int index = (e.hash & 0x7FFFFFFF) % newCapacity;
	    e.next = newTable[index];
	    newTable[index] = e;
	}
    }
}

public Object put(Object key, Object value) {
    // Make sure the value is not null
    if (value == null) {
	// Null values are rejected because get uses null to mean absent.
	throw new NullPointerException();
    }

    // Makes sure the key is not already in the hashtable.
    DiscriminatorTableEntry tab[] = table;
    int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;
    DiscriminatorTableEntry e = tab[index];
    for(; e != null ; e = e.next) {
	if ((e.hash == hash) && (e.key == key)) {
	    Object old = e.value;
	    e.value = value;
	    return old;
	}
    }

    // Growth is checked only when adding a new key. The retry recomputes the index against the new
    // array, since tab and index refer to the old one.
    if (count >= threshold) {
	// Rehash the table if the threshold is exceeded
	rehash();
	return put(key, value);
    }

    // Creates the new entry.
    DiscriminatorTableEntry entry = new DiscriminatorTableEntry();
    entry.hash = hash;
    entry.key = key;
    entry.value = value;
    // The new entry goes at the head of its bucket.
    entry.next = tab[index];
    tab[index] = entry;
    count++;
    return null;
}

public Object remove(Object key) {
    DiscriminatorTableEntry tab[] = table;
    int hash = key.hashCode();
    int index = (hash & 0x7FFFFFFF) % tab.length;
    DiscriminatorTableEntry e = tab[index];
    for(DiscriminatorTableEntry prev = null ; e != null ; prev = e, e = e.next) {
	if ((e.hash == hash) && (e.key == key)) {
	    if (prev != null) {
		prev.next = e.next;
	    } else {
		tab[index] = e.next;
	    }
	    count--;
	    return e.value;
	}
    }
    return null;
}

public void clear() {
    DiscriminatorTableEntry tbl[] = table;
    // Capacity is kept; only the slots are emptied.
    for (int index = tbl.length; --index >= 0; )
	tbl[index] = null;
    count = 0;
}

public Object clone() {
    try { 
	DiscriminatorTable t = (DiscriminatorTable)super.clone();
	// The bucket array is new and each bucket head is cloned through the entry's own clone.
	t.table = new DiscriminatorTableEntry[table.length];
	for (int i = table.length ; i-- > 0 ; ) {
	    t.table[i] = (table[i] != null)
		? (DiscriminatorTableEntry)table[i].clone() : null;
	}
	return t;
    } catch (CloneNotSupportedException e) { 
	// This shouldn't happen, since we are Cloneable.
	throw new InternalError();
    }
}

public String toString() {
    // For an empty table max is -1, so only the braces and class name are printed.
    int max = size() - 1;
    StringBuffer buf = new StringBuffer();
    Enumeration k = keys();
    Enumeration  e = elements();
    buf.append("{" + getClass().getName());

    // Print one entry per relation
    for (int i = 0; i <= max; i++) {
	String s1 = k.nextElement().toString();
	String s2 = e.nextElement().toString();
	buf.append("{" + s1 + "=" + s2 + "}");
	if (i < max) {
	    buf.append(", ");
	}
    }
    buf.append("}");
    return buf.toString();
}

}
