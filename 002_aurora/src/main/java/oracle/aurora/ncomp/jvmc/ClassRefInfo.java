/*
 * Counts references to classes in a table of ClassUseInfoEntry records keyed by ClassDeclaration.
 * The table is created on first use by getTable. Each add either increments an existing entry's
 * count or builds and inserts a new one, and addInstantiatable also flags the entry as needing an
 * instantiatable cache entry. Merging another ClassRefInfo or table walks its entries, inserting a
 * clone when the class is absent and merging into the present entry otherwise.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Identifier;

/**
  * class & method reference informations
  */

public
class ClassRefInfo {
    /**
     * Stays null until getTable runs, which lets count report 0 without allocating a table.
     */
    private Hashtable table = null;

    public Hashtable getTable() {
	if ( table == null ) {
	    table = computeTable();
	}
	return table;
    }

    private Hashtable computeTable() {
	return new Hashtable() ;
    }

    protected
    void add(Hashtable ht) {
	if ( ht.size() > 0 ) {
	    for ( Enumeration e = ht.elements() ; e.hasMoreElements() ; ) {
		add((ClassUseInfoEntry)e.nextElement());
	    }
	}
    }

    /**
     * Increment the use count.  If the class is not in the table, add it.
     */
    public
    void add(ClassDeclaration clazz, int op, Identifier classId, Identifier methodId, TranslatedMethod methInTable) {
	ClassUseInfoEntry e0 = (ClassUseInfoEntry)getTable().get(clazz);
	ClassUseInfoEntry e = 
	    (e0 == null) ? new ClassUseInfoEntry(clazz, op, classId, methodId, methInTable, false) : e0;
	e.count += 1;
	if ( e0 == null ) {
	    getTable().put(clazz, e);
	}
    }	

    public
    void addInstantiatable(ClassDeclaration clazz, int op, Identifier classId, Identifier methodId, TranslatedMethod methInTable) {
	ClassUseInfoEntry e0 = (ClassUseInfoEntry)getTable().get(clazz);
	ClassUseInfoEntry e = 
	    (e0 == null) ? new ClassUseInfoEntry(clazz, op, classId, methodId, methInTable, true) : e0;
	e.count += 1;
	// The flag is set on entries that were found too, so a class first seen through add becomes
	// instantiatable here.
	e.needsInstantiatableCacheEntry = true;
	if ( e0 == null ) {
	    getTable().put(clazz, e);
	}
    }	

    public
    void add(ClassUseInfoEntry e1) {
	ClassDeclaration clazz = e1.clazz;
	ClassUseInfoEntry e0 = (ClassUseInfoEntry)getTable().get(clazz);
	// When an entry exists, the value that merge returns is not stored, so only what merge changes
	// on e0 itself persists.
	ClassUseInfoEntry e = (e0 == null) ? e1.cloneClassUseInfoEntry() :e0.merge(e1);
	if ( e0 == null ) {
	    getTable().put(clazz, e);
	}
    }	

    public
    int count() {
	return table == null ? 0 : getTable().size();
    }

    public
    String statistics() {
	return "classes referenced: " + count() + ".";
    }

    public
    void add(ClassRefInfo info) {
	if ( info != null && info.count() > 0 ) {
	    add(info.getTable());
	}
    }
}
