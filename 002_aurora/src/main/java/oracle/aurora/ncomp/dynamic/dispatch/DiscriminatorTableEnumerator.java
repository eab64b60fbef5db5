package oracle.aurora.ncomp.dynamic.dispatch;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The keys, or the values, of a DiscriminatorTable: bucket by bucket from the last, each bucket
 * from its head, so the keys and the values of one table come in the same order.
 */
class DiscriminatorTableEnumerator implements Enumeration {
    boolean keys;
    int index;
    DiscriminatorTableEntry table[];
    DiscriminatorTableEntry entry;

    DiscriminatorTableEnumerator(DiscriminatorTableEntry table[], boolean keys) {
	this.table = table;
	this.keys = keys;
	// Starts past the last bucket. hasMoreElements moves index down before it reads a bucket.
	this.index = table.length;
    }

    public boolean hasMoreElements() {
	// Skips empty buckets. Because entry stays set, calling this again does not advance.
	while ((entry == null) && (index > 0)) {
	    entry = table[--index];
	}
	return entry != null;
    }

    public Object nextElement() {
	// This also finds the next entry, so nextElement works without a prior hasMoreElements call.
	if (!hasMoreElements()) {
	    throw new NoSuchElementException("DiscriminatorTableEnumerator");
	}
	DiscriminatorTableEntry e = entry;
	entry = e.next;
	return keys ? e.key : e.value;
    }
}
