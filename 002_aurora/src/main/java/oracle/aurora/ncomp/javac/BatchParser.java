package oracle.aurora.ncomp.javac;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import oracle.aurora.ncomp.java.AmbiguousClass;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.java.Parser;
import oracle.aurora.ncomp.java.Type;

/**
 * The parser of a compilation unit in a batch environment: it keeps the package and the
 * imports, defines each class it parses as a SourceClass in the environment, and adds the
 * members to it. The extensions of the grammar are left to subclasses.
 */
public abstract class BatchParser extends Parser {
    protected Identifier pkg;
    protected Imports imports;

    /**
     * The classes of this compilation unit, in the order they were begun.
     */
    protected Vector classes;

    /**
     * The class being parsed.
     */
    protected SourceClass sourceClass;

    /**
     * The environment of the compilation unit; env is that of the class being parsed.
     */
    protected Environment toplevelEnv;

    public BatchParser() {
	super();
    }

    public void initialize(Environment env, InputStream in) throws IOException {
	// Calling initialize again starts a fresh compilation unit: no package, no imports, no
	// classes.
	toplevelEnv = env;
	imports = new Imports();
	classes = new Vector();
	pkg = null;
	super.initialize(env, in);
    }

    public Imports getImports() {
	return imports;
    }

    public void setImports(Imports imports) {
	this.imports = imports;
    }

    public Identifier getPkg() {
	return pkg;
    }

    public void setPkg(Identifier pkg) {
	this.pkg = pkg;
    }

    protected void packageDeclaration(int where, Identifier id) {
	if (pkg != null) {
	    env.error(where, "package.repeated");
	    // The first package declaration stays in force.
	    return;
	}
	pkg = id;
    }

    protected void importClass(int where, Identifier id) {
	try {
	    imports.addClass(id);
	} catch (AmbiguousClass e) {
	    env.error(where, "ambig.class", e.name1, e.name2);
	}
    }

    protected void importPackage(int where, Identifier id) {
	imports.addPackage(id);
    }

    /**
     * The full name of a class name, through the imports; a simple name they do not know
     * names a class of this package, which may be defined further on.
     */
    protected Identifier resolveClass(Identifier nm) {
	try {
	    return imports.resolve(toplevelEnv, nm);
	} catch (AmbiguousClass e) {
	    // After an ambiguity is reported, the name is resolved as if the imports did not know it.
	    env.error(pos, "ambig.class", e.name1, e.name2);
	} catch (ClassNotFound e) {
	}
	// Only a simple name is put in the package, and only if there is one. With package a.b, Foo
	// becomes a.b.Foo and x.Foo stays as written.
	return ((pkg == null) || (nm.getQualifier() != Identifier.idNil)) ? nm
	    : Identifier.lookup(pkg, nm);
    }

    /**
     * Define the class as a SourceClass of this compilation unit, and parse its body in an
     * environment of its own.
     */
    protected void beginClass(int where, String doc, int mod, Identifier nm, Identifier sup,
			      Identifier interfaces[]) {
	// The superclass and interfaces are resolved before the class is defined, so they are looked
	// up in the compilation unit's environment.
	ClassDeclaration declaration = beginClassValidateName(where, nm);
	ClassDeclaration superClass = beginClassFindSuper(mod, sup, declaration);
	ClassDeclaration intf[] = beginClassFindInterfaces(interfaces);
	sourceClass = new SourceClass(toplevelEnv, where, declaration, doc, mod, superClass, intf,
				      imports, pkg);
	// A class defined a second time is reported above, and this new definition still replaces the
	// earlier one.
	declaration.setDefinition(sourceClass, 4);
	// Members parsed from here on are resolved in the class's environment. endClass switches back.
	env = new Environment(toplevelEnv, sourceClass);
	beginClassAddToCompilationUnit(sourceClass);
    }

    /**
     * The declaration of the class named, in this package.
     */
    protected ClassDeclaration beginClassValidateName(int where, Identifier nm) {
	Identifier name = (pkg == null) ? nm : Identifier.lookup(pkg, nm);
	return beginClassValidateDecl(where, toplevelEnv.getClassDeclaration(name));
    }

    /**
     * A class may be defined by source once.
     */
    protected ClassDeclaration beginClassValidateDecl(int where, ClassDeclaration declaration) {
	ClassDefinition def = declaration.getClassDefinition();
	if (def instanceof SourceClass) {
	    env.error(where, "class.multidef", declaration.getName(), def.getSource());
	}
	return declaration;
    }

    /**
     * The superclass; none for java.lang.Object and interfaces.
     */
    protected ClassDeclaration beginClassFindSuper(int mod, Identifier sup,
						   ClassDeclaration declaration) {
	// A null sup means there is no superclass to look up: an interface, or a class the parser gave
	// none.
	if ((sup == null) || (declaration.getName() == idJavaLangObject)) {
	    return null;
	}
	return toplevelEnv.getClassDeclaration(sup);
    }

    protected ClassDeclaration[] beginClassFindInterfaces(Identifier interfaces[]) {
	return SourceField.declarations(toplevelEnv, interfaces);
    }

    protected void beginClassAddToCompilationUnit(SourceClass c) {
	classes.addElement(c);
    }

    protected void endClass(int where, Identifier nm) {
	env = toplevelEnv;
    }

    /**
     * A member, not yet added to the class.
     */
    protected FieldDefinition defineField(int where, String doc, int mod, Type t, Identifier nm,
					  Identifier args[], Identifier exp[]) {
	return new SourceField(where, sourceClass, doc, mod, t, nm, args,
			       SourceField.declarations(toplevelEnv, exp), null);
    }

    protected FieldDefinition addField(FieldDefinition field) {
	// A member that comes before any class, or a null member, is not added.
	if ((field != null) && (sourceClass != null)) {
	    sourceClass.add(env, field);
	}
	return field;
    }
}
