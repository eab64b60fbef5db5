package oracle.aurora.ncomp.java;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SyntaxWalker;

/**
 * A member of a class: a variable or a method (a method's type is a method type). The members
 * of a class form a chain through nextField; the members with one name, through nextMatch.
 */
public class FieldDefinition extends Field implements Constants {
    /**
     * Position of the member in the source, as given to the constructor; the same kind of value is
     * passed to env.error.
     */
    protected int where;
    protected ClassDefinition clazz;
    protected int modifiers;
    protected Type type;
    protected Identifier name;
    /**
     * Null when there is no throws clause; getExceptionNames and print both treat null as none.
     */
    protected ClassDeclaration exp[];
    protected Node value;
    protected String documentation;
    protected FieldDefinition nextField;
    protected FieldDefinition nextMatch;
    private Object properties;

    public FieldDefinition(int where, ClassDefinition clazz, int modifiers, Type type,
			   Identifier name, ClassDeclaration exp[], Node value) {
	this.where = where;
	this.clazz = clazz;
	this.modifiers = modifiers;
	this.type = type;
	this.name = name;
	this.exp = exp;
	this.value = value;
    }

    public int getWhere() {
	return where;
    }

    public ClassDefinition getClassDefinition() {
	return clazz;
    }

    public ClassDeclaration getClassDeclaration() {
	return clazz.getClassDeclaration();
    }

    public int getModifiers() {
	return modifiers;
    }

    public void setModifiers(int modifiers) {
	this.modifiers = modifiers;
    }

    public void mergeModifiers(int modifiers) {
	this.modifiers |= modifiers;
    }

    public Type getType() {
	return type;
    }

    public void setType(Type type) {
	this.type = type;
    }

    public Identifier getName() {
	return name;
    }

    public void setName(Identifier name) {
	this.name = name;
    }

    /**
     * The initializer of a variable, the body of a method.
     */
    public Node getValue() {
	return value;
    }

    public Node getValue(Environment env) {
	return value;
    }

    public void setValue(Node value) {
	this.value = value;
    }

    public FieldDefinition getNextField() {
	return nextField;
    }

    public void setNextField(FieldDefinition f) {
	nextField = f;
    }

    /**
     * The next member of the class with the same name.
     */
    public FieldDefinition getNextMatch() {
	return nextMatch;
    }

    public String getDocumentation() {
	return documentation;
    }

    public void setDocumentation(String documentation) {
	this.documentation = documentation;
    }

    /**
     * The classes of the throws clause.
     */
    public ClassDeclaration[] getExceptions(Environment env) {
	return exp;
    }

    /**
     * Goes through getExceptions, not the field, so any class that overrides getExceptions is
     * followed. A null list stays null, and names keep the order of the throws clause.
     */
    public Identifier[] getExceptionNames(Environment env) {
	ClassDeclaration e[] = getExceptions(env);
	if (e == null) {
	    return null;
	}
	Identifier names[] = new Identifier[e.length];
	for (int i = 0 ; i < e.length ; i++) {
	    names[i] = e[i].getName();
	}
	return names;
    }

    /**
     * Whatever a translator attaches to the member.
     */
    public Object getProperties() {
	return properties;
    }

    public void setProperties(Object properties) {
	this.properties = properties;
    }

    /**
     * Resolve a class name where this member is declared.
     */
    public Identifier resolve(Environment env, Identifier nm) {
	return resolve(env, clazz, nm);
    }

    /**
     * The full name of a class name as code of class c means it: a qualified name as it is,
     * else a class imported by name, a class of c's package, or the one class of that name in
     * the packages imported whole and java.lang. A name that names no class stays as it is.
     */
    public static Identifier resolve(Environment env, ClassDefinition c, Identifier nm) {
	// Qualified names are never resolved further. With no class there are no imports and no
	// package to search.
	if ((nm.getQualifier() != Identifier.idNil) || (c == null)) {
	    return nm;
	}
	// Only a SourceClass has imports; any other class is looked up in its own package and nowhere
	// else.
	Imports imports = (c instanceof oracle.aurora.ncomp.javac.SourceClass)
	    ? ((oracle.aurora.ncomp.javac.SourceClass)c).getImports() : null;
	Identifier id = (imports == null) ? null : (Identifier)imports.classes.get(nm);
	if (id != null) {
	    return id;
	}
	Identifier pkg = c.getName().getQualifier();
	// In the unnamed package the simple name is the full name.
	id = (pkg == Identifier.idNil) ? nm : Identifier.lookup(pkg, nm);
	if (classExists(env, id)) {
	    return id;
	}
	// A name found nowhere comes back unchanged. An ambiguous one is reported at position 0 and
	// also comes back unchanged.
	try {
	    return (imports == null) ? nm : imports.resolve(env, nm);
	} catch (ClassNotFound e) {
	} catch (AmbiguousClass e) {
	    env.error(0, "ambig.class", e.name1, e.name2);
	}
	return nm;
    }

    /**
     * Is there a class of this name, on the class path or defined by source?
     */
    public static boolean classExists(Environment env, Identifier nm) {
	try {
	    // Loading the definition is the test; a declaration alone would not show that the class
	    // exists. Only ClassNotFound counts as absent.
	    env.getClassDeclaration(nm).getClassDefinition(env);
	    return true;
	} catch (ClassNotFound e) {
	    return false;
	}
    }

    public boolean isMethod() {
	return type.isType(TC_METHOD);
    }

    public boolean isVariable() {
	return !isMethod();
    }

    public boolean isConstructor() {
	// Names are interned, so == is enough to spot the constructor name.
	return name == idInit;
    }

    public boolean isLocal() {
	return false;
    }

    public boolean isPublic() {
	return (modifiers & ACC_PUBLIC) != 0;
    }

    public boolean isPrivate() {
	return (modifiers & ACC_PRIVATE) != 0;
    }

    public boolean isStatic() {
	return (modifiers & ACC_STATIC) != 0;
    }

    public boolean isFinal() {
	return (modifiers & ACC_FINAL) != 0;
    }

    public boolean isSynchronized() {
	return (modifiers & ACC_SYNCHRONIZED) != 0;
    }

    public boolean isNative() {
	return (modifiers & ACC_NATIVE) != 0;
    }

    public boolean isAbstract() {
	return (modifiers & ACC_ABSTRACT) != 0;
    }

    /**
     * The class, name and argument types, e.g. "java.lang.String.charAt(int)".
     */
    public String niceFQSignature() {
	// A constructor is shown under the simple class name, e.g. "java.lang.String.String(char[])".
	String nm = clazz.getName() + "." + (isConstructor() ? clazz.getName().getName() : name);
	return isMethod() ? type.typeString(nm, false, false) : nm;
    }

    /**
     * The modifiers as Java source spells them, each followed by a space.
     */
    public static String modifierString(int mod) {
	String s = "";
	// bits and tokens are parallel arrays, and their order is the output order. For example,
	// ACC_STATIC|ACC_PUBLIC gives "public static ", and 0 gives "".
	int bits[] = { ACC_PUBLIC, ACC_PRIVATE, ACC_PROTECTED, ACC_STATIC, ACC_FINAL,
		       ACC_SYNCHRONIZED, ACC_VOLATILE, ACC_TRANSIENT, ACC_NATIVE, ACC_ABSTRACT };
	int tokens[] = { PUBLIC, PRIVATE, PROTECTED, STATIC, FINAL,
			 SYNCHRONIZED, VOLATILE, TRANSIENT, NATIVE, ABSTRACT };
	for (int i = 0 ; i < bits.length ; i++) {
	    if ((mod & bits[i]) != 0) {
		s += opNames[tokens[i]] + " ";
	    }
	}
	return s;
    }

    /**
     * Print the declaration: "public int f;", "static void g(int) throws E;", or the
     * variable with its initializer.
     */
    public void print(SourcePrintStream out) {
	out.indent();
	out.print(modifierString(modifiers));
	Identifier nm = isConstructor() ? clazz.getName().getName() : name;
	// Type names are shortened unless the stream prints fully qualified identifiers.
	boolean abbrev = out.printIdentifiers != SourcePrintStream.QUALIFIED;
	// A constructor is printed without a return type.
	out.print(type.typeString(nm.toString(), abbrev, !isConstructor()));
	ClassDeclaration e[] = exp;
	for (int i = 0 ; (e != null) && (i < e.length) ; i++) {
	    out.print((i == 0) ? " throws " : ", ");
	    out.print(e[i].getName());
	}
	// Only a variable prints its value; a method's value is its body.
	if (!isMethod() && (value != null)) {
	    out.print(" = ");
	    value.print(out);
	}
	out.print(";");
    }

    public void traverse(SyntaxWalker sw) {
	type = sw.follow(type);
	// The walker may return a new node, which replaces the old one. A value that is neither an
	// Expression nor a Statement is not walked.
	if (value instanceof Expression) {
	    value = sw.follow((Expression)value);
	} else if (value instanceof Statement) {
	    value = sw.follow((Statement)value);
	}
    }

    /**
     * The name, with the argument types for a method, e.g. "charAt(int)".
     */
    public String toString() {
	Identifier nm = isConstructor() ? clazz.getName().getName() : name;
	return isMethod() ? type.typeString(nm.toString(), false, false) : nm.toString();
    }
}
