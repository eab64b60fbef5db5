/*
 * Registers the built-in GetAt lookups and keeps a per-object property table for the
 * Object[String] lookup. init adds one GetAtMethod for each pair of receiver type and index type,
 * and the initialized flag stops repeat calls from adding them again. getProperties lazily creates
 * one shared Hashtable that maps each object to its own Hashtable of entries. main calls init
 * before any GetAt.doGetAt call and prints each result, or the first exception thrown.
 */
package oracle.aurora.java.eval;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;

class GetAtMethods {
    static Identifier getAtId = Identifier.lookup("getAt");
    /**
     * Maps each object to its property table, matched through the object's equals and hashCode; it
     * is null until the first getProperties call.
     */
    private static Hashtable properties = null;
    /**
     * Returns the property table of an arbitrary object,
     * creating and registering an empty one if none exists yet.
     */
    public static Hashtable getProperties(Object obj){
	if (properties == null) {
	    properties = new Hashtable();
	}
	Object val = properties.get(obj);
	Hashtable entries;
	// A missing entry, or a value that is not a Hashtable, is replaced by a fresh empty table
	// stored under obj, so the caller can always read the result without a null check.
	if (val == null || !(val instanceof Hashtable)) {
	    entries = new Hashtable();
	    properties.put(obj,entries);
	} else {
	    entries = (Hashtable) val;
	}
	return entries;
    }
    static boolean initialized = false;
    /**
     * Value returned by the Object[Object] lookup.
     */
    public static final Object doGetAtObjectObject = new Object();
    /**
     * Initialize and register GetAtMethods
     */
    static void init() {
	// The flag is set only after every add has run, so a second call returns at once and registers
	// no duplicates.
	if (initialized) return;
	GetAt.add(new GetAtObjectObject());
	GetAt.add(new GetAtObjectString());
	GetAt.add(new GetAtint__Number());
	GetAt.add(new GetAtbyte__Number());
	GetAt.add(new GetAtchar__Number());
	GetAt.add(new GetAtfloat__Number());
	GetAt.add(new GetAtdouble__Number());
	GetAt.add(new GetAtlong__Number());
	GetAt.add(new GetAtshort__Number());
	GetAt.add(new GetAtObject__Number());
	GetAt.add(new GetAtbyte__Collection());
	GetAt.add(new GetAtchar__Collection());
	GetAt.add(new GetAtfloat__Collection());
	GetAt.add(new GetAtdouble__Collection());
	GetAt.add(new GetAtlong__Collection());
	GetAt.add(new GetAtshort__Collection());
	GetAt.add(new GetAtint__Collection());
	GetAt.add(new GetAtObject__Collection());
	GetAt.add(new GetAtHashtableObject());
	GetAt.add(new GetAtAbstractMapObject());
	GetAt.add(new GetAtListNumber());
	initialized = true;
    }

    /**
     * A Main routine to test the GetAt package behavior.
     */
    public static void main(String argv[]) {
	Object array_obj[] = new Object[]{"zero", "one", "two"};
	String key         = "key";
	init();
	try {
	    System.out.println("-- test GetAt: " + GetAt.doGetAt(new Object(), new Object()));
	    System.out.println("-- test GetAt: " + GetAt.doGetAt(new Object(), key));
	    System.out.println("-- test GetAt: " + GetAt.doGetAt("str-obj", key));
	    System.out.println("-- test GetAt: " + 
			       GetAt.doGetAt(array_obj, new Integer(2)));
	    System.out.println("-- test GetAt: " + 
			       GetAt.doGetAt(new Integer(3), new Integer(2)));
	} catch (Exception e) {
	    System.out.println("-- test GetAt:  e: " + e);
	}
    }
}
