package oracle.aurora.ncomp.java;

import java.util.Hashtable;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.SyntaxWalker;
import oracle.aurora.ncomp.tree.TopLevel;

/**
 * The definition of a class or interface: its declaration, modifiers, superclass, interfaces
 * and the chain of its members.
 */
public class ClassDefinition extends TopLevel implements Constants {
    protected Object source;
    protected String documentation;
    protected int where;
    protected ClassDeclaration declaration;
    protected int modifiers;
    protected ClassDeclaration superClass;
    protected ClassDeclaration interfaces[];
    protected FieldDefinition firstField;
    protected FieldDefinition lastField;
    protected boolean error;

    /**
     * The first member of each name; the others follow through nextMatch.
     */
    private Hashtable fieldHash = new Hashtable(31);

    protected ClassDefinition(Object source, String documentation, int where,
			      ClassDeclaration declaration, int modifiers,
			      ClassDeclaration superClass, ClassDeclaration interfaces[]) {
	this.source = source;
	this.documentation = documentation;
	this.where = where;
	this.declaration = declaration;
	this.modifiers = modifiers;
	this.superClass = superClass;
	this.interfaces = interfaces;
    }

    /**
     * Where the class came from: a source file, or the file name a class file records.
     */
    public Object getSource() {
	return source;
    }

    public void setSource(Object source) {
	this.source = source;
    }

    public String getDocumentation() {
	return documentation;
    }

    public void setDocumentation(String documentation) {
	this.documentation = documentation;
    }

    public int getWhere() {
	return where;
    }

    public ClassDeclaration getClassDeclaration() {
	return declaration;
    }

    public Identifier getName() {
	return declaration.getName();
    }

    public Type getType() {
	return declaration.getType();
    }

    public int getModifiers() {
	return modifiers;
    }

    /**
     * The superclass, or null for java.lang.Object and interfaces.
     */
    public ClassDeclaration getSuperClass() {
	return superClass;
    }

    public ClassDeclaration[] getInterfaces() {
	return interfaces;
    }

    public FieldDefinition getFirstField() {
	return firstField;
    }

    public boolean isInterface() {
	return (modifiers & ACC_INTERFACE) != 0;
    }

    public boolean isPublic() {
	return (modifiers & ACC_PUBLIC) != 0;
    }

    public boolean isFinal() {
	return (modifiers & ACC_FINAL) != 0;
    }

    public boolean getError() {
	return error;
    }

    public void setError(boolean error) {
	this.error = error;
    }

    /**
     * Append a member, or a chain of members, to the chain, and each to the members with its
     * name.
     */
    public void addField(FieldDefinition field) {
	if (lastField == null) {
	    firstField = field;
	} else {
	    lastField.nextField = field;
	}
	for (FieldDefinition f = field ; f != null ; f = f.nextField) {
	    lastField = f;
	    f.nextMatch = null;
	    FieldDefinition match = (FieldDefinition)fieldHash.get(f.getName());
	    if (match == null) {
		fieldHash.put(f.getName(), f);
	    } else {
		while (match.nextMatch != null) {
		    match = match.nextMatch;
		}
		match.nextMatch = f;
	    }
	}
    }

    /**
     * Take a member out of the chain and out of the members with its name.
     */
    public void removeField(FieldDefinition field) {
	FieldDefinition prev = null;
	for (FieldDefinition f = firstField ; f != null ; prev = f, f = f.nextField) {
	    if (f == field) {
		if (prev == null) {
		    firstField = f.nextField;
		} else {
		    prev.nextField = f.nextField;
		}
		if (lastField == f) {
		    lastField = prev;
		}
		break;
	    }
	}
	FieldDefinition match = (FieldDefinition)fieldHash.get(field.getName());
	if (match == field) {
	    if (field.nextMatch == null) {
		fieldHash.remove(field.getName());
	    } else {
		fieldHash.put(field.getName(), field.nextMatch);
	    }
	} else {
	    for (; match != null ; match = match.nextMatch) {
		if (match.nextMatch == field) {
		    match.nextMatch = field.nextMatch;
		    break;
		}
	    }
	}
	field.nextField = null;
	field.nextMatch = null;
    }

    /**
     * The first member of this class with the name; getNextMatch gives the others.
     */
    public FieldDefinition getFirstMatch(Identifier name) {
	return (FieldDefinition)fieldHash.get(name);
    }

    /**
     * The method with this name and type, in this class or a superclass; null if none.
     */
    public FieldDefinition findMethod(Environment env, Identifier name, Type t)
	throws ClassNotFound {
	for (ClassDefinition c = this ; c != null ; ) {
	    for (FieldDefinition f = c.getFirstMatch(name) ; f != null ; f = f.getNextMatch()) {
		if (f.getType() == t) {
		    return f;
		}
	    }
	    ClassDeclaration sup = c.getSuperClass();
	    c = (sup == null) ? null : sup.getClassDefinition(env);
	}
	return null;
    }

    /**
     * The variable with this name, declared here or inherited from the superclass or an
     * interface; null if none.
     */
    public FieldDefinition getVariable(Environment env, Identifier name)
	throws AmbiguousField, ClassNotFound {
	for (FieldDefinition f = getFirstMatch(name) ; f != null ; f = f.getNextMatch()) {
	    if (f.isVariable()) {
		return f;
	    }
	}
	FieldDefinition found = null;
	if (superClass != null) {
	    found = superClass.getClassDefinition(env).getVariable(env, name);
	}
	for (int i = 0 ; (interfaces != null) && (i < interfaces.length) ; i++) {
	    FieldDefinition f = interfaces[i].getClassDefinition(env).getVariable(env, name);
	    if (f != null && found != null && f != found) {
		throw new AmbiguousField(found, f);
	    }
	    if (f != null) {
		found = f;
	    }
	}
	return found;
    }

    public boolean isAbstract() {
	return (modifiers & ACC_ABSTRACT) != 0;
    }

    /**
     * Is this class the class c, or a subclass of it, or does it implement the interface c?
     */
    public boolean subClassOf(Environment env, ClassDeclaration c) throws ClassNotFound {
	if (declaration == c) {
	    return true;
	}
	if ((superClass != null) && superClass.getClassDefinition(env).subClassOf(env, c)) {
	    return true;
	}
	for (int i = 0 ; (interfaces != null) && (i < interfaces.length) ; i++) {
	    if (interfaces[i].getClassDefinition(env).subClassOf(env, c)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * May code of this class use the member f: public, private to this class, protected to
     * its subclasses, and else within the package.
     */
    public boolean canAccess(Environment env, FieldDefinition f) throws ClassNotFound {
	ClassDefinition c = f.getClassDefinition();
	if (f.isPublic() || (c == this)) {
	    return true;
	}
	if (f.isPrivate()) {
	    return false;
	}
	if (getName().getQualifier() == c.getName().getQualifier()) {
	    return true;
	}
	return ((f.getModifiers() & ACC_PROTECTED) != 0) && subClassOf(env, c.getClassDeclaration());
    }

    /**
     * The method of this name that the arguments' types select, found here, in the
     * superclasses and in the interfaces: of the accessible methods whose parameters take the
     * arguments, the one whose parameters the others' take. Null if none takes them.
     */
    public FieldDefinition matchMethod(Environment env, ClassDefinition accessor, Identifier nm,
				       Type args[]) throws AmbiguousField, ClassNotFound {
	java.util.Vector found = new java.util.Vector();
	collectMethods(env, accessor, nm, args, found);
	FieldDefinition best = null;
	for (int i = 0 ; i < found.size() ; i++) {
	    FieldDefinition f = (FieldDefinition)found.elementAt(i);
	    if ((best == null) || takes(env, best.getType(), f.getType())) {
		best = f;
	    }
	}
	for (int i = 0 ; i < found.size() ; i++) {
	    FieldDefinition f = (FieldDefinition)found.elementAt(i);
	    if ((f != best) && !takes(env, f.getType(), best.getType())) {
		throw new AmbiguousField(best, f);
	    }
	}
	return best;
    }

    /**
     * Does a method of type m take arguments of the types of the method type a?
     */
    static boolean takes(Environment env, Type m, Type a) throws ClassNotFound {
	return takes(env, m, a.getArgumentTypes());
    }

    static boolean takes(Environment env, Type m, Type args[]) throws ClassNotFound {
	Type p[] = m.getArgumentTypes();
	if (p.length != args.length) {
	    return false;
	}
	for (int i = 0 ; i < p.length ; i++) {
	    if (!env.implicitCast(args[i], p[i])) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Add to found the applicable methods that no method found before overrides.
     */
    private void collectMethods(Environment env, ClassDefinition accessor, Identifier nm,
				Type args[], java.util.Vector found) throws ClassNotFound {
	next:
	for (FieldDefinition f = getFirstMatch(nm) ; f != null ; f = f.getNextMatch()) {
	    if (!f.isMethod() || !takes(env, f.getType(), args)
		|| ((accessor != null) && !accessor.canAccess(env, f))) {
		continue;
	    }
	    for (int i = 0 ; i < found.size() ; i++) {
		if (((FieldDefinition)found.elementAt(i)).getType().equalArguments(f.getType())) {
		    continue next;
		}
	    }
	    found.addElement(f);
	}
	if (nm == idInit) {
	    return;
	}
	if (superClass != null) {
	    superClass.getClassDefinition(env).collectMethods(env, accessor, nm, args, found);
	} else if (isInterface()) {
	    env.getClassDefinition(idJavaLangObject).collectMethods(env, accessor, nm, args, found);
	}
	for (int i = 0 ; (interfaces != null) && (i < interfaces.length) ; i++) {
	    interfaces[i].getClassDefinition(env).collectMethods(env, accessor, nm, args, found);
	}
    }

    /**
     * Check what a class needs before it is used. A class read from a class file needs
     * nothing more; classes made from source override this.
     */
    public void basicCheck(Environment env) throws ClassNotFound {
    }

    /**
     * Print the declaration with the declarations of the members.
     */
    public void print(SourcePrintStream out) {
	out.print(FieldDefinition.modifierString(modifiers & ~(ACC_INTERFACE | ACC_SYNCHRONIZED
							       | (isInterface() ? ACC_ABSTRACT : 0))));
	out.print(isInterface() ? "interface " : "class ");
	out.print(getName().getName());
	if (superClass != null) {
	    out.print(" extends ");
	    out.print(superClass.getName());
	}
	for (int i = 0 ; (interfaces != null) && (i < interfaces.length) ; i++) {
	    out.print((i > 0) ? ", " : (isInterface() ? " extends " : " implements "));
	    out.print(interfaces[i].getName());
	}
	out.print(" {");
	out.pushIndent();
	for (FieldDefinition f = firstField ; f != null ; f = f.getNextField()) {
	    f.print(out);
	}
	out.popIndent();
	out.indent();
	out.print("}");
    }

    public void traverse(SyntaxWalker sw) {
	for (FieldDefinition f = firstField ; f != null ; f = f.getNextField()) {
	    sw.follow(f);
	}
    }

    public String toString() {
	return getName().toString();
    }
}
