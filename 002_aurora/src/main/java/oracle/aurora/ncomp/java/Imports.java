package oracle.aurora.ncomp.java;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * The imports of a compilation unit: single classes, and packages whose classes are all
 * imported. java.lang is always imported.
 */
public class Imports extends Syntax implements Constants {
    /**
     * The imported classes, by their simple names
     */
    Hashtable classes = Environment.newHashtable();

    /**
     * The imported packages, in the order they were added
     */
    Vector packages = new Vector();

    private static final Identifier idJavaLang = Identifier.lookup("java.lang");

    public Imports() {
    }

    public void addPackage(Identifier pkg) {
	// A package that is already imported is not added again, so one package is never searched
	// twice.
	if (!packages.contains(pkg)) {
	    packages.addElement(pkg);
	}
    }

    /**
     * Import one class; another class imported under the same simple name is ambiguous.
     */
    public void addClass(Identifier nm) throws AmbiguousClass {
	Identifier prev = (Identifier)classes.get(nm.getName());
	// Importing the same class twice is allowed; interned names compare with ==.
	if (prev != null && prev != nm) {
	    throw new AmbiguousClass(prev, nm);
	}
	classes.put(nm.getName(), nm);
    }

    /**
     * The full name of a class name: a qualified name as it is, a simple name through the
     * single-class imports, else through the imported packages and java.lang, which must hold
     * exactly one class of that name.
     */
    public Identifier resolve(Environment env, Identifier nm)
	throws ClassNotFound, AmbiguousClass {
	if (nm.getQualifier() != Identifier.idNil) {
	    return nm;
	}
	Identifier id = (Identifier)classes.get(nm);
	if (id != null) {
	    return id;
	}
	Identifier found = null;
	// This loop runs packages.size() + 1 times. The extra last pass is java.lang.
	for (int i = 0 ; i <= packages.size() ; i++) {
	    Identifier pkg = (i < packages.size()) ? (Identifier)packages.elementAt(i) : idJavaLang;
	    // If java.lang was imported explicitly, it is skipped at its place in the list, so it is
	    // searched only once, on the last pass.
	    if (pkg == idJavaLang && i < packages.size()) {
		continue;
	    }
	    id = Identifier.lookup(pkg, nm);
	    try {
		env.getClassDeclaration(id).getClassDefinition(env);
	    } catch (ClassNotFound e) {
		continue;
	    }
	    // A class of this name in two searched packages makes the name ambiguous. The first two
	    // such packages are reported.
	    if (found != null && found != id) {
		throw new AmbiguousClass(found, id);
	    }
	    found = id;
	}
	if (found == null) {
	    throw new ClassNotFound(nm);
	}
	return found;
    }

    /**
     * Print the import declarations.
     */
    public void print(SourcePrintStream out) {
	for (int i = 0 ; i < packages.size() ; i++) {
	    out.print("import " + packages.elementAt(i) + ".*;");
	    out.indent();
	}
	// Single-class imports print in the hash table's order, not the order they were added.
	for (Enumeration e = classes.elements() ; e.hasMoreElements() ; ) {
	    out.print("import " + e.nextElement() + ";");
	    out.indent();
	}
    }
}
