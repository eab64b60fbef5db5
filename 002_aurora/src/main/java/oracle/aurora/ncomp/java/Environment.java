package oracle.aurora.ncomp.java;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import oracle.aurora.java.mop.MOPClass;
import oracle.aurora.ncomp.javac.ErrorMessages;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Where the compiler works: a chain of environments, each with the source it is about, that
 * hands what it does not know on to the environment it was made in. The root keeps the class
 * table, the class path the classes are loaded from, and the values registry; it prints the
 * errors reported to it.
 */
public class Environment implements Constants {
    /**
     * The environment this one was made in; null at the root.
     */
    Environment env;
    Object source;

    protected ClassPath classPath;
    protected Hashtable classes;
    private Hashtable values;

    /**
     * Debug switches may be looked for (see jvmc's Debug) only when this is set.
     */
    public static boolean searchSystemProperties = false;

    private static ErrorMessages messages;

    /**
     * A root environment.
     */
    public Environment() {
    }

    public Environment(Environment env, Object source) {
	this.env = env;
	this.source = source;
    }

    /**
     * Make this a root environment that loads classes from path.
     */
    public Environment init(ClassPath path) {
	classPath = path;
	return this;
    }

    public Object getSource() {
	return source;
    }

    public void setSource(Object source) {
	this.source = source;
    }

    /**
     * A table that enumerates its entries in the order they were put.
     */
    public static java.util.Hashtable newHashtable() {
	return new SymbolTable();
    }

    /**
     * The one declaration of a class name, made on the first request.
     */
    public ClassDeclaration getClassDeclaration(Identifier nm) {
	// Only the root holds the table, so there is one declaration per name across all environments,
	// and == on declarations means the same class.
	if (env != null) {
	    return env.getClassDeclaration(nm);
	}
	if (classes == null) {
	    classes = newHashtable();
	}
	ClassDeclaration c = (ClassDeclaration)classes.get(nm);
	if (c == null) {
	    c = new ClassDeclaration(nm);
	    classes.put(nm, c);
	}
	return c;
    }

    /**
     * The definition of a class, loaded if need be.
     */
    public ClassDefinition getClassDefinition(Identifier nm) throws ClassNotFound {
	return getClassDeclaration(nm).getClassDefinition(this);
    }

    /**
     * The flags a class file is loaded with; bit 0 keeps the methods' Code attributes, which
     * are skipped by default.
     */
    public int loadFileFlags() {
	// -2 has every bit set except bit 0, so Code attributes are skipped. An environment that needs
	// them returns a value with bit 0 set.
	return -2;
    }

    /**
     * Load the definition of a declared class from its class file on the class path: the
     * status becomes 2 (binary), or 6 (not found) when there is no such file or it cannot be
     * read.
     */
    public void loadDefinition(ClassDeclaration c) {
	if (env != null) {
	    env.loadDefinition(c);
	    return;
	}
	ClassFile file = (classPath == null) ? null
	    : classPath.getFile(c.getName().toString().replace('.', '/') + ".class");
	if (file == null) {
	    c.setDefinition(null, 6);
	    return;
	}
	try {
	    InputStream in = file.getInputStream();
	    try {
		// The class is read in a child environment whose source is the file, so errors raised
		// while loading name the file.
		BinaryClass bc = BinaryClass.load(new Environment(this, file), in, loadFileFlags());
		// Names are compared with ==, which relies on there being one Identifier per name. A file
		// whose class has some other name is rejected.
		if (bc.getName() != c.getName()) {
		    error(0, "wrong.class", file.getPath(), c.getName(), bc.getName());
		    c.setDefinition(null, 6);
		    return;
		}
		c.setDefinition(bc, 2);
	    } finally {
		// The stream is closed even when loading throws.
		in.close();
	    }
	} catch (IOException e) {
	    error(0, "io.exception", file.getPath());
	    c.setDefinition(null, 6);
	}
    }

    /**
     * The reader of class files.
     */
    public BinaryClassLoader getBinaryClassLoader(Environment e) {
	if (env != null) {
	    return env.getBinaryClassLoader(e);
	}
	return new StandardBinaryClassLoader();
    }

    /**
     * A new instance of the named class, or null if there is none; the classes compiled and
     * defined in MOPClass's byte-array class loader are found as the class path's are.
     */
    public Object newClosureInstance(String className) {
	try {
	    // LinkageError is caught too, so a class that fails to link or initialize gives null
	    // instead of an error.
	    return MOPClass.forName(className).getDeclaredConstructor().newInstance();
	} catch (Exception e) {
	    return null;
	} catch (LinkageError e) {
	    return null;
	}
    }

    /**
     * A value registered under key.
     */
    public Object getValue(Object key) {
	if (env != null) {
	    return env.getValue(key);
	}
	return (values == null) ? null : values.get(key);
    }

    public void setValue(Object key, Object value) {
	if (env != null) {
	    env.setValue(key, value);
	    return;
	}
	if (values == null) {
	    values = new Hashtable();
	}
	values.put(key, value);
    }

    /**
     * Is there a cast from one type to the other?
     */
    public boolean explicitCast(Type from, Type to) throws ClassNotFound {
	if (implicitCast(from, to)) {
	    return true;
	}
	// Any number casts to any number. Boolean is not in NUMERIC, so it casts only to itself.
	if (from.inMask(NUMERIC) && to.inMask(NUMERIC)) {
	    return true;
	}
	if (from.isType(TC_ARRAY) && to.isType(TC_ARRAY)) {
	    Type fe = from.getElementType(), te = to.getElementType();
	    // Arrays of primitives cast only to the same element type, so int[] does not cast to
	    // long[].
	    return (fe == te) || (!fe.isPrimitive() && !te.isPrimitive() && explicitCast(fe, te));
	}
	if (!from.inMask(REFERENCE) || !to.inMask(REFERENCE)) {
	    return false;
	}
	// A cast from null that is allowed has already succeeded as an implicit cast above.
	if (from.isType(TC_NULL) || to.isType(TC_NULL)) {
	    return false;
	}
	// For example, Object casts to String[] because a String[] may be held in an Object.
	if (from.isType(TC_ARRAY) || to.isType(TC_ARRAY)) {
	    // an array is cast from the types that it may be held in
	    return implicitCast(to, from);
	}
	ClassDefinition fc = getClassDefinition(from.getClassName());
	ClassDefinition tc = getClassDefinition(to.getClassName());
	// This is a downcast: the target class lies below the source class.
	if (tc.subClassOf(this, fc.getClassDeclaration())) {
	    return true;
	}
	if (fc.isInterface()) {
	    // An interface casts to another interface, or to a class that is not final, since a
	    // subclass might implement it.
	    return tc.isInterface() || !tc.isFinal();
	}
	return tc.isInterface() && !fc.isFinal();
    }

    /**
     * The type codes of the numbers, and of the types whose values are references.
     */
    static final int NUMERIC = (1 << TC_BYTE) | (1 << TC_CHAR) | (1 << TC_SHORT) | (1 << TC_INT)
	| (1 << TC_LONG) | (1 << TC_FLOAT) | (1 << TC_DOUBLE);
    static final int REFERENCE = (1 << TC_NULL) | (1 << TC_ARRAY) | (1 << TC_CLASS);

    /**
     * Is a value of type from a value of type to without a cast: the same type, a wider
     * number, null to any reference, a class to its superclasses and interfaces, an array to
     * Object, Cloneable and Serializable, or to an array of the elements' supertype?
     */
    public boolean implicitCast(Type from, Type to) throws ClassNotFound {
	// Types with no case below, such as boolean and void, convert only to themselves.
	if (from == to) {
	    return true;
	}
	switch (from.getTypeCode()) {
	  case TC_BYTE:
	    // byte widens to short, int, long, float and double, but not to char, which is unsigned.
	    return to.inMask(NUMERIC & ~(1 << TC_BYTE) & ~(1 << TC_CHAR));
	  case TC_SHORT:
	  case TC_CHAR:
	    // short and char widen to int and wider, never to each other.
	    return to.inMask((1 << TC_INT) | (1 << TC_LONG) | (1 << TC_FLOAT) | (1 << TC_DOUBLE));
	  case TC_INT:
	    return to.inMask((1 << TC_LONG) | (1 << TC_FLOAT) | (1 << TC_DOUBLE));
	  case TC_LONG:
	    return to.inMask((1 << TC_FLOAT) | (1 << TC_DOUBLE));
	  case TC_FLOAT:
	    return to.isType(TC_DOUBLE);
	  case TC_NULL:
	    return to.inMask(REFERENCE);
	  case TC_ARRAY:
	    if (to.isType(TC_ARRAY)) {
		Type fe = from.getElementType(), te = to.getElementType();
		// Arrays of primitives reach here only with different element types, and those never
		// convert.
		return !fe.isPrimitive() && !te.isPrimitive() && implicitCast(fe, te);
	    }
	    if (!to.isType(TC_CLASS)) {
		return false;
	    }
	    String nm = to.getClassName().toString();
	    return nm.equals("java.lang.Object") || nm.equals("java.lang.Cloneable")
		|| nm.equals("java.io.Serializable");
	  case TC_CLASS:
	    if (!to.isType(TC_CLASS)) {
		return false;
	    }
	    // The source class is loaded before the Object test, so even a cast to Object may throw
	    // ClassNotFound.
	    ClassDefinition fc = getClassDefinition(from.getClassName());
	    return (to == Type.tObject)
		|| fc.subClassOf(this, getClassDeclaration(to.getClassName()));
	}
	return false;
    }

    public boolean verbose() {
	// The root is never verbose; an environment that wants output overrides this.
	return (env != null) && env.verbose();
    }

    public void output(String msg) {
	if (env != null) {
	    env.output(msg);
	} else {
	    System.out.println(msg);
	}
    }

    /*
     * Errors. where is a position of the source: the line in its upper bits (where >>> 18).
     */
    public void error(int where, String key) {
	error(where, key, null, null, null);
    }

    public void error(int where, String key, Object arg1) {
	error(where, key, arg1, null, null);
    }

    public void error(int where, String key, Object arg1, Object arg2) {
	error(where, key, arg1, arg2, null);
    }

    public void error(int where, String key, Object arg1, Object arg2, Object arg3) {
	error(getSource(), null, null, where, key, arg1, arg2, arg3);
    }

    public void error(Syntax tree, Context ctx, int where, String key) {
	error(getSource(), tree, ctx, where, key, null, null, null);
    }

    public void error(Syntax tree, Context ctx, int where, String key, Object arg1) {
	error(getSource(), tree, ctx, where, key, arg1, null, null);
    }

    /**
     * Report an error in source, about the syntax tree in the context ctx. The root prints it.
     */
    public void error(Object source, Syntax tree, Context ctx, int where, String key,
		      Object arg1, Object arg2, Object arg3) {
	if (env != null) {
	    env.error(source, tree, ctx, where, key, arg1, arg2, arg3);
	    return;
	}
	String s = (source == null) ? "" : (source + ":");
	if (where != 0) {
	    s += (where >>> 18) + ":";
	}
	System.err.println(s + " " + errorString(key, arg1, arg2, arg3));
    }

    /**
     * The texts of the error messages, by "err." and their keys.
     */
    public ErrorMessages getMessages() {
	// One message table serves every environment. It is loaded on first use under the class lock.
	synchronized (Environment.class) {
	    if (messages == null) {
		messages = new ErrorMessages();
		messages.load();
	    }
	    return messages;
	}
    }

    /**
     * The text of an error message, with its %s places filled by the arguments in turn; a key
     * without a text stands for itself.
     */
    public String errorString(String key, Object arg1, Object arg2, Object arg3) {
	// A key with no text is printed as the key itself.
	String msg = getMessages().getProperty("err." + key, key);
	Object args[] = { arg1, arg2, arg3 };
	StringBuffer sb = new StringBuffer();
	int n = 0;
	for (int i = 0 ; i < msg.length() ; i++) {
	    // Only the first three "%s" are filled; any later ones stay as written. The i++ skips the
	    // 's'. For example, "%s not in %s" with A and B gives "A not in B", and a null argument
	    // appears as "null".
	    if (msg.startsWith("%s", i) && (n < args.length)) {
		sb.append(args[n++]);
		i++;
	    } else {
		sb.append(msg.charAt(i));
	    }
	}
	return sb.toString();
    }
}
