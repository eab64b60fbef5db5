/*
 * Holds a class read from class-file bytes, together with its constant pool, attribute chain and
 * dependency list, and writes it back out in class-file format. Loading goes through the
 * environment's binary class loader. write walks the field chain three times: once to count, then
 * to emit variables, then methods, each with its attributes, and it resolves every name and type
 * through the shared constant pool. ensureAbstractMethodsFromInterfaces adds abstract stubs for
 * interface methods this class does not find, recursing through superinterfaces.
 */
package oracle.aurora.ncomp.java;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a binary class that has been loaded from
 * a ".class" file.
 */
public
class BinaryClass extends ClassDefinition implements Constants {

    /**
     * Constant pool that write uses for every index; it must be set before write is called.
     */
    private BinaryConstantPool constants = null;
    public void setConstants(BinaryConstantPool obj) { constants = obj; }
    public BinaryConstantPool getConstants() { return constants; }

    /**
     * Head of a singly linked attribute chain, searched by getAttribute and written last by write.
     */
    private BinaryAttribute attributes = null;
    public void setAttributes(BinaryAttribute obj) { attributes = obj; }
    public BinaryAttribute getAttributes() { return attributes; }

    /**
     * addDependency and getDependencies use this vector directly, so a non-null vector must be set
     * before they are called.
     */
    private Vector dependencyVector = null;
    public void setDependencyVector(Vector obj) { dependencyVector = obj; }
    public Vector getDependencyVector() { return dependencyVector; }


    /**
     * Constructor
     */
    public BinaryClass(Object where,
		       ClassDeclaration thisClassDeclaration, 
		       int modifiers, 
		       ClassDeclaration superClassDeclaration, 
		       ClassDeclaration interfaces[], 
		       Vector dependencyVector) {
	super(where, null, 0,
	      thisClassDeclaration, modifiers, superClassDeclaration,
	      interfaces);
	setDependencyVector(dependencyVector);
    }

    /**
     * Load class
     */
    public static BinaryClass load(Environment env, InputStream in) throws IOException {
	return load(env, in, -2);
    }

    /**
     * Load class with flags
     */
    public static BinaryClass load(Environment env, InputStream in, 
				   int flags) 
	throws IOException 
    {
	// The loader is fetched from env and initialised with env, then asked to parse the stream.
	return env.getBinaryClassLoader(env).init(env).load(in, flags);
    }

    /**
     * Write this class in .class file format.
     */
    public void write(Environment env, OutputStream dst) throws IOException {
	DataOutputStream out = new DataOutputStream(dst);
	// Class-file header: the standard magic number, then minor version 3 and major version 45.
	out.writeInt(0xCAFEBABE);
	out.writeShort(3);
	out.writeShort(45);
        getConstants().write(out, env);
	out.writeShort(getModifiers() & 0x611);
	out.writeShort(getConstants().indexObject(getClassDeclaration(), env));
	// A class with no superclass writes index 0.
	out.writeShort((getSuperClass() != null) 
		       ? getConstants().indexObject(getSuperClass(), env) 
		       : 0);
	out.writeShort(interfaces.length);
	for (int i = 0 ; i < interfaces.length ; i++) {
	  out.writeShort(getConstants().indexObject(interfaces[i], env));
	}
	// The format writes each count before its entries, so one pass first counts variables and
	// methods separately.
	FieldDefinition f = firstField;
	int nvars = 0;
	int nmethods = 0;
	while ( f != null ) {
	    if ( f.isMethod() ) nmethods++;
	    else nvars++;
	    f = f.getNextField();
	}
	out.writeShort(nvars);
        for (f = firstField ; f != null ; f = f.getNextField()) {
	    if ( f.isMethod() ) continue;

	    int mods = f.getModifiers();
	    out.writeShort(mods & 0xdf);
	    String mn = f.getName().toString();
	    String mt = f.getType().getTypeSignature();
	    out.writeShort(getConstants().indexString(mn, env));
	    out.writeShort(getConstants().indexString(mt, env));
	    // Every field must be a BinaryField, since its attribute chain is read through this cast.
	    BinaryAttribute atts = ((BinaryField) f).atts;
	    BinaryAttribute.write(atts, out, getConstants(), env);
	}
	out.writeShort(nmethods);
        for (f = firstField ; f != null ; f = f.getNextField()) {
	    if ( ! f.isMethod() ) continue;

	    int mods = f.getModifiers();
	    out.writeShort(mods & 0x53f);
	    String mn = f.getName().toString();
	    String mt = f.getType().getTypeSignature();
	    out.writeShort(getConstants().indexString(mn, env));
	    out.writeShort(getConstants().indexString(mt, env));
	    BinaryAttribute atts = ((BinaryField) f).atts;
	    BinaryAttribute.write(atts, out, getConstants(), env);
	}
	// Class-level attributes follow the methods.
	BinaryAttribute.write(getAttributes(), out, getConstants(), env);
	out.flush();
    }

    /**
     * Get dependencies.
     */
    public Enumeration getDependencies() {
	return dependencyVector.elements();
    }

    public void addDependency(ClassDeclaration c) {
	Vector v = getDependencyVector();
	// Null and already-present declarations are skipped, so each dependency appears once, as
	// judged by contains.
	if ((c != null) && (!v.contains(c))) {
	    v.addElement(c);
        }
    }

    /**
     * Get an arbitrary attribute
     */
    public byte[] getAttribute(Identifier name) {
	// Returns the data of the first attribute in the chain whose name equals the given one, or
	// null if none matches.
	BinaryAttribute att = getAttributes();
	while (att != null) {
	    if (att.name.equals(name)) {
		return att.data;
	    }
	    att = att.next;
	}
	return null;
    }

    /**
     * For each directly implemented interface, loads its definition and adds any missing abstract
     * methods.
     */
    public void ensureAbstractMethodsFromInterfaces(Environment env) {
        ClassDeclaration[] ifacelist = getInterfaces();

        try {
            for (int i = 0; i < ifacelist.length; i++) {
                ClassDefinition ifacedef
                    = ifacelist[i].getClassDefinition(env);
                ensureAbstractMethodsFromInterface(env,
                                                   ifacedef);
            }
        } catch (ClassNotFound e) {
            // Any ClassNotFound raised while resolving an interface is turned into an Error
            // carrying the exception's text.
            throw new Error("Cannot load class:" + e);
        }
    }

    /**
     * Looks up each abstract method of iface on this class with findMethod, by name and type. A
     * miss adds a BinaryField with the interface method's modifiers plus the bit that the inner
     * comment calls abstract. The same check then repeats for each of iface's superinterfaces.
     */
    void ensureAbstractMethodsFromInterface(Environment env,
                                            ClassDefinition iface)
        throws ClassNotFound {
        FieldDefinition field = iface.getFirstField();
        while(field != null) {
            if (field.isMethod()
                && field.isAbstract()) {
                FieldDefinition defined_method =
                    this.findMethod(env, field.getName(),
                                    field.getType());
                if (defined_method == null) {
                    // No implementation of this interface method:
                    // add an abstract one.
                    BinaryField newf =
                        new BinaryField(this,
                                        field.getModifiers() | 0x400,
                                        field.getType(),
                                        field.getName(),
                                        null);
                    System.out.println("Adding " + newf + " to class "
                                       + this);
                    this.addField(newf);
                }
            }
            field = field.getNextField();
        }
        ClassDeclaration[] ifacelist = iface.getInterfaces();
        for (int i = 0; i < ifacelist.length; i++) {
            ClassDefinition ifacedef
                = ifacelist[i].getClassDefinition(env);
            ensureAbstractMethodsFromInterface(env, ifacedef);
        }
    }
}
