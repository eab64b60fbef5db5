/*
 * Defines classes from bytecode arrays kept in memory under their Identifier names, checking its
 * own table before the parent loader. putBytecodes must run before a class is requested. loadClass
 * then returns a class already loaded by this loader, else defines it from the stored bytes, else
 * falls back to normal parent delegation.
 */
package oracle.aurora.ncomp.jasper;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;

/**
 * A class loader which loads a class from a byte array
 */
public
class ByteArrayClassLoader extends ClassLoader {
    public static boolean debug = false;
    private Hashtable cache = new Hashtable();

    ByteArrayClassLoader prev;

    public ByteArrayClassLoader()
    {
        this(ClassLoader.getSystemClassLoader());
    }

    public ByteArrayClassLoader(ClassLoader par) {
	super(par);
    }

    public ByteArrayClassLoader getPrev() { return prev; }


    Hashtable bytecodes = new Hashtable();
    /**
     * Synchronized with getBytecodes, so puts and lookups from different threads share one table.
     * A later put under the same name replaces the earlier bytes.
     */
    public synchronized void putBytecodes(Identifier n, byte[] d) {
	if (debug)
	    System.out.println("-- BACL: putBytecodes for " + n + " len: "+d.length);
	bytecodes.put(n, d);
    }

    public synchronized byte[] getBytecodes(Identifier n) {
	byte[] v = (byte[]) bytecodes.get(n);
	if (debug)
	    System.out.println("-- BACL: getBytecodes for " + n
			       + (v == null ? " NULL " : " len: "+v.length));

	return v;
    }

    protected Class findClass(String name) throws ClassNotFoundException {

	if (debug)
	    System.out.println("ByteArrayClassLoader.loadClass() loading: " + name);

	Class c = (Class) cache.get(name);
	if (c != null) {
	    return c;
	} else {
	    if (debug)
		System.out.println("ByteArrayClassLoader.readNewClass(): " + name);
		
	    // The name string goes through Identifier.lookup to match the keys used by putBytecodes.
	    // If no bytes are stored, the method throws ClassNotFoundException, which loadClass takes
	    // as its cue to ask the parent.
	    byte[] bytes = getBytecodes(Identifier.lookup(name));
	    if (bytes == null) {
		throw new ClassNotFoundException(name);
	    } else {
		if (debug)
		    System.out.println("ByteArrayClassLoader.readNewClass() bytes.length " + bytes.length);
		try {
		    Class ans = defineClass(name, bytes, 0, (bytes).length);
		    if (debug)
			System.out.println("ok!");
		    return ans;
		} catch (NoClassDefFoundError e) {
		    if (debug)
			System.out.println("Format error found in class data");
		    e.printStackTrace(System.out);
		    // A NoClassDefFoundError from defineClass becomes an Error naming the class. loadClass
		    // catches only ClassNotFoundException, so this is not treated as a missing class.
		    throw new Error("format problem in " + name + " e: " + e);
		}
	    }
	}
    }

    protected synchronized Class loadClass(String name, boolean resolve)
	throws ClassNotFoundException
    {
	// Child-first order: the stored bytes win over the parent, which is consulted only when
	// findClass finds none.
	Class c = findLoadedClass(name);
	if (c != null)  return c;

	try {
	    return findClass(name);
	} catch (ClassNotFoundException e) {
	    return super.loadClass(name, resolve);
	}
    }
}
