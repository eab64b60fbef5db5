/*
 * Lazily filters an iterator of RowInCache objects, keeping rows whose schema number matches and
 * whose permission class is a subclass or implementation of the given class. hasNext buffers at
 * most one matching row in nextRow, and next hands that row out and clears the buffer.
 */
package oracle.aurora.rdbms.security;

import java.util.Iterator;
import java.util.NoSuchElementException;

/*
   Iterates over cache rows, returning only those that belong
   to a given schema and whose permission class is assignable
   to the given permission class.
*/
class FilteredCacheRowsIterator implements Iterator {
    private Iterator remainingRows;
    private long schemaNumber;
    private Class permissionClass;
    private RowInCache nextRow;
    FilteredCacheRowsIterator(Iterator rows, long number, Class permissionClass) {
        this.remainingRows = rows;
        this.schemaNumber = number;
        this.permissionClass = permissionClass;
    }
    public boolean hasNext() {
        // The loop stops as soon as a row is buffered, so calling hasNext again before next
        // neither skips nor consumes rows.
        while (remainingRows.hasNext() && nextRow == null) {
            RowInCache row = (RowInCache) remainingRows.next();
            if (row.schema == schemaNumber &&
          this.permissionClass.isAssignableFrom(row.permissionClass())) {
                nextRow = row;
            }
        }
        return nextRow != null;
    }
    public Object next() {
        // next fills the buffer itself, so it works without a prior hasNext, and clearing nextRow
        // lets the next call move past this row.
        hasNext();
        if (nextRow == null) throw new NoSuchElementException();
        RowInCache n = nextRow;
        nextRow = null;
        return n;
    }
    public void remove() {
        throw new UnsupportedOperationException("RowInCache.FilterRow.remove");
    }
}
