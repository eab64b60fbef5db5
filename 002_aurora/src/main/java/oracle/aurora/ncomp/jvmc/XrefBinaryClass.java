/*
 * Keeps one XrefBinaryClass per ClassDeclaration in a static shared table. The string and
 * identifier lookups resolve the declaration through the given environment first, so repeated
 * lookups of the same class return the same object.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;

public class XrefBinaryClass extends BinaryClass {
public static XrefBinaryClass lookup(ClassDeclaration decl) {
    XrefBinaryClass bc = (XrefBinaryClass) table.get(decl);
    if (bc == null) {
	// Created only on a miss and stored before returning, so later lookups of this declaration hit
	// the table.
	table.put(decl, bc = new XrefBinaryClass(decl));
    }
    return bc;
}
public static XrefBinaryClass lookup(Identifier identifier, Environment e) {
    return lookup(e.getClassDeclaration(identifier));
}
public static XrefBinaryClass lookup(String identifier, Environment e) {
    return lookup(e.getClassDeclaration(Identifier.lookup(identifier)));
}
public String toString() { return "XrefBinaryClass " + super.toString(); }
protected XrefBinaryClass(ClassDeclaration decl) {
    super(null, decl, 0, null, null, null);
}
protected static Hashtable table = new Hashtable();
}
