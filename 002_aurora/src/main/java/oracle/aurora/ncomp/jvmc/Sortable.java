/*
 * Anything quicksort can order: compareTo returns a negative, zero or positive int, as with
 * Comparable.
 */
package oracle.aurora.ncomp.jvmc;

public interface Sortable {     
    public abstract int compareTo(Sortable o);
}
