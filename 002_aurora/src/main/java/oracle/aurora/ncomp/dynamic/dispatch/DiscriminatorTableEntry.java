package oracle.aurora.ncomp.dynamic.dispatch;

/**
 * An entry of a DiscriminatorTable's bucket: the key, its hash code, the value, and the next
 * entry of the same bucket.
 */
class DiscriminatorTableEntry implements Cloneable {
    int hash;
    Object key;
    Object value;
    DiscriminatorTableEntry next;

    /**
     * A copy of the entry and of the rest of its bucket; keys and values are shared.
     */
    protected Object clone() {
	DiscriminatorTableEntry entry = new DiscriminatorTableEntry();
	entry.hash = hash;
	entry.key = key;
	entry.value = value;
	// This recurses down the bucket, so the stack depth of the copy grows with the bucket's
	// length.
	entry.next = (next != null) ? (DiscriminatorTableEntry)next.clone() : null;
	return entry;
    }
}
