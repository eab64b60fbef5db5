package oracle.aurora.ncomp.javac;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.ConstantPool;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Type;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A class defined by source: parsed, or built by a program. It keeps the imports and the
 * package of its compilation unit, and comes from the source of the environment it is made in.
 */
public class SourceClass extends ClassDefinition {
    private Imports imports;
    private Identifier pkg;

    public SourceClass(Environment env, int where, ClassDeclaration declaration,
		       String documentation, int modifiers, ClassDeclaration superClass,
		       ClassDeclaration interfaces[], Imports imports, Identifier pkg) {
	super((env == null) ? null : env.getSource(), documentation, where, declaration,
	      modifiers, superClass, interfaces);
	this.imports = imports;
	this.pkg = pkg;
    }

    public SourceClass(Environment env, int where, ClassDeclaration declaration,
		       Documentation documentation, int modifiers, ClassDeclaration superClass,
		       ClassDeclaration interfaces[], Imports imports, Identifier pkg) {
	this(env, where, declaration, (documentation == null) ? null : documentation.getText(),
	     modifiers, superClass, interfaces, imports, pkg);
    }

    /**
     * How far checking has gone: 0 not begun, 1 resolving the superclasses, 2 resolved, 3 the
     * members' declarations checked.
     */
    private int checked;

    /**
     * A public class need not stand in a file of its name (classes typed in have no file).
     */
    private boolean relaxed;

    public void relaxFileNameRestrictions(boolean relaxed) {
	this.relaxed = relaxed;
    }

    /**
     * Resolve the superclass and the interfaces: they must exist, the superclass be a class
     * that is not final and not this class's subclass, the interfaces be interfaces.
     * The members of an interface get the modifiers that they have without saying.
     */
    public void basicCheck(Environment env) throws ClassNotFound {
	if (checked > 0) {
	    return;
	}
	checked = 1;
	env = new Environment(env, this);
	for (FieldDefinition f = getFirstField() ; f != null ; f = f.getNextField()) {
	    if (isInterface()) {
		// the members of an interface are public; its variables static and final
		// constants, its methods abstract
		f.mergeModifiers(ACC_PUBLIC
				 | (f.isMethod() ? ACC_ABSTRACT : (ACC_STATIC | ACC_FINAL)));
	    }
	}
	ClassDeclaration object = env.getClassDeclaration(idJavaLangObject);
	if (superClass != null) {
	    try {
		ClassDefinition sup = superClass.getClassDefinition(env);
		if (sup.isInterface()) {
		    env.error(where, "super.is.intf", superClass.getName());
		    superClass = object;
		} else if (sup.isFinal()) {
		    env.error(where, "super.is.final", superClass.getName());
		}
		for (ClassDefinition c = sup ; c != null ; ) {
		    if (c == this) {
			env.error(where, "cyclic.super");
			superClass = object;
			break;
		    }
		    c = (c.getSuperClass() == null) ? null : c.getSuperClass().getClassDefinition();
		}
	    } catch (ClassNotFound e) {
		env.error(where, "super.not.found", e.name, getName());
		superClass = object;
	    }
	}
	for (int i = 0 ; (interfaces != null) && (i < interfaces.length) ; i++) {
	    try {
		ClassDefinition c = interfaces[i].getClassDefinition(env);
		if (!c.isInterface()) {
		    env.error(where, "not.intf", c.getName());
		} else if (c.subClassOf(env, getClassDeclaration())) {
		    env.error(where, "cyclic.intf");
		    interfaces = new ClassDeclaration[0];
		}
	    } catch (ClassNotFound e) {
		env.error(where, "intf.not.found", e.name, getName());
		interfaces = new ClassDeclaration[0];
	    }
	}
	checked = 2;
    }

    /**
     * Check the declarations of the members: their modifiers, that each is declared once, that
     * a method overrides as it may (returning the type of the method it overrides or a
     * subclass of it), and that a class which is not abstract defines every
     * abstract method it inherits. A class without a constructor gets the one that calls
     * super(); constructors are looked for after this.
     */
    public void checkSignature(Environment env) throws ClassNotFound {
	basicCheck(env);
	if (checked > 2) {
	    return;
	}
	checked = 3;
	env = new Environment(env, this);
	if (!isInterface() && (getFirstMatch(idInit) == null)) {
	    Statement body[] = new Statement[0];
	    if (superClass != null) {
		body = new Statement[] { new ExpressionStatement(where, new MethodExpression(
		    where, new SuperExpression(where), idInit, new Expression[0])) };
	    }
	    add(env, new SourceField(where, this, null, modifiers & ACC_PUBLIC,
				     Type.tMethod(Type.tVoid), idInit, new Identifier[0],
				     new ClassDeclaration[0], new CompoundStatement(where, body)));
	}
	Object src = getSource();
	String file = (src == null) ? "" : new java.io.File(src.toString()).getName();
	if (isPublic() && !relaxed && file.endsWith(".java")
	    && !file.equals(getName().getName() + ".java")) {
	    env.error(where, "public.class.file", this, getName().getName() + ".java");
	}
	if (isInterface() && isFinal()) {
	    env.error(where, "final.intf", getName());
	}
	if (isAbstract() && isFinal()) {
	    env.error(where, "final.abstract", getName());
	}
	for (FieldDefinition f = getFirstField() ; f != null ; f = f.getNextField()) {
	    checkMember(env, f);
	}
	if (!isAbstract() && !isInterface()) {
	    checkAbstractMethods(env, this);
	}
    }

    private void checkMember(Environment env, FieldDefinition f) throws ClassNotFound {
	int w = f.getWhere();
	f.setType(resolveType(env, f.getType()));
	Type t = f.getType();
	if (f.isMethod()) {
	    Type args[] = t.getArgumentTypes();
	    for (int i = 0 ; i < args.length ; i++) {
		checkType(env, w, args[i]);
	    }
	    t = t.getReturnType();
	    ClassDeclaration e[] = f.getExceptions(env);
	    for (int i = 0 ; (e != null) && (i < e.length) ; i++) {
		if (checkType(env, w, e[i].getType()) && !e[i].getClassDefinition(env).subClassOf(
			env, env.getClassDeclaration(Identifier.lookup("java.lang.Throwable")))) {
		    env.error(w, "throws.not.throwable", e[i].getName());
		}
	    }
	}
	checkType(env, w, t);
	for (FieldDefinition g = getFirstMatch(f.getName()) ; g != f ; g = g.getNextMatch()) {
	    if (f.isVariable() && g.isVariable()) {
		env.error(w, "var.multidef", f, g);
	    } else if (f.isMethod() && g.isMethod() && f.getType().equalArguments(g.getType())
		       && (f.getName() != idClassInit)) {
		// a class may have several static blocks, which make one class initializer
		env.error(w, "meth.multidef", f);
	    }
	}
	if (f.isVariable()) {
	    if (f.getType() == Type.tVoid) {
		env.error(w, "void.inst.var", f.getName());
	    }
	    if (isInterface() && ((f.getModifiers() & (ACC_PRIVATE | ACC_PROTECTED)) != 0)) {
		env.error(w, "intf.modifier.field", f.getName());
	    }
	    return;
	}
	boolean body = f.getValue() != null;
	if (f.getName() == idClassInit) {
	    return;
	}
	if (isInterface()) {
	    if (f.isConstructor()) {
		env.error(w, "intf.constructor");
	    } else if ((f.getModifiers() & (ACC_NATIVE | ACC_STATIC | ACC_SYNCHRONIZED | ACC_FINAL
					     | ACC_PRIVATE | ACC_PROTECTED)) != 0) {
		env.error(w, "intf.modifier.method", f);
	    }
	    return;
	}
	if (f.isAbstract() && f.isStatic()) {
	    env.error(w, "static.modifier", f);
	}
	if ((f.isAbstract() || f.isNative()) && body) {
	    env.error(w, "invalid.meth.body", f);
	} else if (!f.isAbstract() && !f.isNative() && !body) {
	    env.error(w, f.isConstructor() ? "no.constructor.body" : "no.meth.body", f);
	}
	if (f.isConstructor()) {
	    return;
	}
	for (ClassDeclaration s = superClass ; s != null ; ) {
	    ClassDefinition c = s.getClassDefinition(env);
	    for (FieldDefinition g = c.getFirstMatch(f.getName()) ; g != null ; g = g.getNextMatch()) {
		if (!g.isMethod() || !g.getType().equalArguments(f.getType()) || g.isPrivate()) {
		    continue;
		}
		Type rt = f.getType().getReturnType(), grt = g.getType().getReturnType();
		if ((rt != grt)
		    && (rt.isPrimitive() || grt.isPrimitive() || !env.implicitCast(rt, grt))) {
		    env.error(w, "redef.return.type", f, g.getType().getReturnType());
		} else if (g.isFinal()) {
		    env.error(w, "final.meth.override", f, c.getName());
		} else if (g.isStatic() && !f.isStatic()) {
		    env.error(w, "override.static.meth", f, c.getName());
		} else if (!g.isStatic() && f.isStatic()) {
		    env.error(w, "override.instance.method.static", f, c.getName());
		} else if (g.isPublic() && !f.isPublic()) {
		    env.error(w, "override.public", f, c.getName());
		} else if (((g.getModifiers() & ACC_PROTECTED) != 0)
			   && ((f.getModifiers() & (ACC_PUBLIC | ACC_PROTECTED)) == 0)) {
		    env.error(w, "override.protected", f, c.getName());
		}
		return;
	    }
	    s = c.getSuperClass();
	}
    }

    /**
     * t, with the simple class names that name no class resolved as the code of this class
     * resolves them, as the parser resolves those of a source: members that a program builds
     * may use simple names.
     */
    private Type resolveType(Environment env, Type t) {
	if (t.isType(TC_METHOD)) {
	    Type args[] = t.getArgumentTypes().clone();
	    for (int i = 0 ; i < args.length ; i++) {
		args[i] = resolveType(env, args[i]);
	    }
	    return Type.tMethod(resolveType(env, t.getReturnType()), args);
	}
	if (t.isArrayType()) {
	    return Type.tArray(resolveType(env, t.getElementType()));
	}
	if (t.isType(TC_CLASS) && !FieldDefinition.classExists(env, t.getClassName())) {
	    return Type.tClass(FieldDefinition.resolve(env, this, t.getClassName()));
	}
	return t;
    }

    /**
     * Does the class that t names, or whose arrays it names, exist? It is reported if not.
     */
    private boolean checkType(Environment env, int w, Type t) {
	while (t.isArrayType()) {
	    t = t.getElementType();
	}
	if (t.isType(TC_CLASS) && !FieldDefinition.classExists(env, t.getClassName())) {
	    env.error(w, "class.not.found", t.getClassName(), getName());
	    return false;
	}
	return true;
    }

    /**
     * Report each abstract method of c, its superclasses and its interfaces that this class
     * does not define.
     */
    private void checkAbstractMethods(Environment env, ClassDefinition c) throws ClassNotFound {
	for (FieldDefinition f = c.getFirstField() ; f != null ; f = f.getNextField()) {
	    if (f.isMethod() && f.isAbstract() && !f.isStatic() && !defines(env, f)) {
		env.error(where, "abstract.class", getName(), f, c.getName());
	    }
	}
	if (c.getSuperClass() != null) {
	    checkAbstractMethods(env, c.getSuperClass().getClassDefinition(env));
	}
	ClassDeclaration intf[] = c.getInterfaces();
	for (int i = 0 ; (intf != null) && (i < intf.length) ; i++) {
	    checkAbstractMethods(env, intf[i].getClassDefinition(env));
	}
    }

    /**
     * Does this class or a superclass define a method that is not abstract, with the name and
     * the argument types of m?
     */
    private boolean defines(Environment env, FieldDefinition m) throws ClassNotFound {
	for (ClassDefinition c = this ; c != null ; ) {
	    for (FieldDefinition f = c.getFirstMatch(m.getName()) ; f != null ; f = f.getNextMatch()) {
		if (f.isMethod() && !f.isAbstract() && f.getType().equalArguments(m.getType())) {
		    return true;
		}
	    }
	    c = (c.getSuperClass() == null) ? null : c.getSuperClass().getClassDefinition(env);
	}
	return false;
    }

    /**
     * Check the class: its declarations, then the initializer and body of each member that
     * has not been checked (a member added since is checked too).
     */
    public void check(Environment env) throws ClassNotFound {
	checkSignature(env);
	for (FieldDefinition f = getFirstField() ; f != null ; f = f.getNextField()) {
	    if (f instanceof SourceField) {
		((SourceField)f).check(env);
	    }
	}
    }

    public Imports getImports() {
	return imports;
    }

    public void setImports(Imports imports) {
	this.imports = imports;
    }

    /**
     * A class parsed at the top level is its own only source class.
     */
    public SourceClass[] getSourceClasses() {
	return new SourceClass[] { this };
    }

    /**
     * Make the member, or the chain of members, members of this class.
     */
    public SourceClass add(Environment env, FieldDefinition field) {
	for (FieldDefinition f = field ; f != null ; f = f.getNextField()) {
	    if (f instanceof SourceField) {
		((SourceField)f).dock(this);
	    }
	}
	addField(field);
	return this;
    }

    public SourceClass add(FieldDefinition field) {
	return add(null, field);
    }

    public FieldDefinition getLastField() {
	return lastField;
    }

    /**
     * Take all members out of the class; they keep their chain, which is returned.
     */
    public FieldDefinition detachAllFields() {
	Vector v = new Vector();
	for (FieldDefinition f = firstField ; f != null ; f = f.getNextField()) {
	    v.addElement(f);
	}
	for (int i = 0 ; i < v.size() ; i++) {
	    removeField((FieldDefinition)v.elementAt(i));
	}
	for (int i = 1 ; i < v.size() ; i++) {
	    ((FieldDefinition)v.elementAt(i - 1)).setNextField((FieldDefinition)v.elementAt(i));
	}
	return v.isEmpty() ? null : (FieldDefinition)v.elementAt(0);
    }

    /**
     * A class that a program built while a source was parsed, such as a macro's expansion,
     * becomes a class of that source as if the parser had read it: it goes into the package the
     * parser is in, if any, takes the parser's imports if it has none, the names of its
     * superclass and interfaces are resolved as the parser resolves them, and it is defined in
     * the parser's environment.
     */
    public TopLevel finalize(BatchParser p) {
	if (imports == null) {
	    imports = p.getImports();
	}
	Identifier nm = getName();
	if ((p.getPkg() != null) && (nm.getQualifier() != p.getPkg())) {
	    pkg = p.getPkg();
	    nm = Identifier.lookup(pkg, nm.getName());
	}
	if (superClass != null) {
	    superClass = p.toplevelEnv.getClassDeclaration(p.resolveClass(superClass.getName()));
	}
	for (int i = 0 ; (interfaces != null) && (i < interfaces.length) ; i++) {
	    interfaces[i] = p.toplevelEnv.getClassDeclaration(p.resolveClass(interfaces[i].getName()));
	}
	ClassDeclaration c = p.toplevelEnv.getClassDeclaration(nm);
	if (c.getClassDefinition() != this) {
	    declaration = c;
	    c.setDefinition(this, 4);
	    p.beginClassAddToCompilationUnit(this);
	}
	return this;
    }

    /**
     * A package that print declares before the class (a list of classes declares each of its
     * packages once, before the first class of it), or null.
     */
    private Identifier classPackage = null;

    public void setClassPackage(Identifier p) {
	classPackage = p;
    }

    /**
     * The package declaration and the imports if a package is set, the documentation comment,
     * then the class.
     */
    public void print(SourcePrintStream out) {
	if (classPackage != null) {
	    if (out.getCurrentColumn() > 0) {
		out.indent();
	    }
	    out.print("package " + classPackage + ";");
	    out.indent();
	    if (imports != null) {
		imports.print(out);
	    }
	}
	if (documentation != null) {
	    new Documentation(documentation).print(out);
	    out.indent();
	}
	super.print(out);
    }

    /**
     * Write the class file of the class: version 45.3 (which needs no stack maps), the
     * constant pool, the class, its variables with their constant values and its methods with
     * their code and the exceptions they throw. The initializers of the static variables and
     * the static blocks make one class initializer. Nothing is written for a class that
     * checking found errors in.
     */
    public void compile(Environment env, OutputStream dst) throws IOException {
	if (getError()) {
	    // a class with errors has no class file
	    return;
	}
	ConstantPool tab = new ConstantPool();
	Vector vars = new Vector();
	Vector methods = new Vector();
	Vector codes = new Vector();
	SourceField clinit = new SourceField(where, this, ACC_STATIC, Type.tMethod(Type.tVoid),
					     idClassInit, null, null);
	Assembler clinitCode = null;
	for (FieldDefinition f = firstField ; f != null ; f = f.getNextField()) {
	    if (!(f instanceof SourceField)) {
		// a member that is not a source member, which check passes over too, is not written
		continue;
	    }
	    SourceField sf = (SourceField)f;
	    if (f.isVariable()) {
		vars.addElement(f);
		if (f.isStatic() && (f.getValue() != null) && (sf.getConstantValue() == null)) {
		    clinitCode = sf.codeInit(env, clinit, clinitCode);
		}
	    } else if (f.getName() == idClassInit) {
		clinitCode = sf.codeInit(env, clinit, clinitCode);
	    } else {
		methods.addElement(f);
		codes.addElement(sf.code(env));
	    }
	}
	if (clinitCode != null) {
	    clinitCode.add(where, opc_return);
	    methods.addElement(clinit);
	    codes.addElement(clinitCode);
	}

	String sourceName = sourceFileName();
	// an interface's superclass in the class file is Object
	ClassDeclaration sup = (superClass == null && isInterface())
	    ? env.getClassDeclaration(idJavaLangObject) : superClass;
	tab.put(declaration);
	if (sup != null) {
	    tab.put(sup);
	}
	for (int i = 0 ; (interfaces != null) && (i < interfaces.length) ; i++) {
	    tab.put(interfaces[i]);
	}
	for (int i = 0 ; i < vars.size() ; i++) {
	    SourceField f = (SourceField)vars.elementAt(i);
	    tab.put(f.getName().toString());
	    tab.put(f.getType().getTypeSignature());
	    if (f.getConstantValue() != null) {
		tab.put(idConstantValue.toString());
		tab.put(f.getConstantValue());
	    }
	}
	for (int i = 0 ; i < methods.size() ; i++) {
	    SourceField f = (SourceField)methods.elementAt(i);
	    tab.put(f.getName().toString());
	    tab.put(f.descriptor());
	    Assembler asm = (Assembler)codes.elementAt(i);
	    if (asm != null) {
		tab.put(idCode.toString());
		asm.collect(env, f, tab);
	    }
	    ClassDeclaration exp[] = f.getExceptions(env);
	    if ((exp != null) && (exp.length > 0)) {
		tab.put(idExceptions.toString());
		for (int j = 0 ; j < exp.length ; j++) {
		    tab.put(exp[j]);
		}
	    }
	}
	if (sourceName != null) {
	    tab.put(idSourceFile.toString());
	    tab.put(sourceName);
	}

	DataOutputStream out = new DataOutputStream(dst);
	out.writeInt(0xCAFEBABE);
	out.writeShort(3);
	out.writeShort(45);
	tab.write(env, out);
	int mods = modifiers & (ACC_PUBLIC | ACC_FINAL | ACC_INTERFACE | ACC_ABSTRACT);
	out.writeShort(isInterface() ? (mods | ACC_ABSTRACT) : (mods | ACC_SYNCHRONIZED));
	out.writeShort(tab.index(declaration));
	out.writeShort((sup != null) ? tab.index(sup) : 0);
	out.writeShort((interfaces == null) ? 0 : interfaces.length);
	for (int i = 0 ; (interfaces != null) && (i < interfaces.length) ; i++) {
	    out.writeShort(tab.index(interfaces[i]));
	}

	out.writeShort(vars.size());
	for (int i = 0 ; i < vars.size() ; i++) {
	    SourceField f = (SourceField)vars.elementAt(i);
	    int fmods = f.getModifiers() & 0xdf;
	    out.writeShort(isInterface() ? (fmods | ACC_PUBLIC | ACC_STATIC | ACC_FINAL) : fmods);
	    out.writeShort(tab.index(f.getName().toString()));
	    out.writeShort(tab.index(f.getType().getTypeSignature()));
	    Object value = f.getConstantValue();
	    out.writeShort((value != null) ? 1 : 0);
	    if (value != null) {
		out.writeShort(tab.index(idConstantValue.toString()));
		out.writeInt(2);
		out.writeShort(tab.index(value));
	    }
	}

	out.writeShort(methods.size());
	for (int i = 0 ; i < methods.size() ; i++) {
	    SourceField f = (SourceField)methods.elementAt(i);
	    Assembler asm = (Assembler)codes.elementAt(i);
	    ClassDeclaration exp[] = f.getExceptions(env);
	    int fmods = f.getModifiers() & 0x53f;
	    out.writeShort(isInterface() ? (fmods | ACC_PUBLIC | ACC_ABSTRACT) : fmods);
	    out.writeShort(tab.index(f.getName().toString()));
	    out.writeShort(tab.index(f.descriptor()));
	    boolean hasExp = (exp != null) && (exp.length > 0);
	    out.writeShort(((asm != null) ? 1 : 0) + (hasExp ? 1 : 0));
	    if (asm != null) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		asm.write(env, new DataOutputStream(buf), f, tab);
		out.writeShort(tab.index(idCode.toString()));
		out.writeInt(buf.size());
		buf.writeTo(out);
	    }
	    if (hasExp) {
		out.writeShort(tab.index(idExceptions.toString()));
		out.writeInt(2 + 2 * exp.length);
		out.writeShort(exp.length);
		for (int j = 0 ; j < exp.length ; j++) {
		    out.writeShort(tab.index(exp[j]));
		}
	    }
	}

	out.writeShort((sourceName != null) ? 1 : 0);
	if (sourceName != null) {
	    out.writeShort(tab.index(idSourceFile.toString()));
	    out.writeInt(2);
	    out.writeShort(tab.index(sourceName));
	}
	out.flush();
    }

    /**
     * The name of the file the class comes from, without its directory; null if it comes
     * from none.
     */
    private String sourceFileName() {
	if (source == null) {
	    return null;
	}
	String s = source.toString();
	int i = Math.max(s.lastIndexOf('/'), s.lastIndexOf(java.io.File.separatorChar));
	return s.substring(i + 1);
    }
}
