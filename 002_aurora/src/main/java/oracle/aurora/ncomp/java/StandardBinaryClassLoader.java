/*
 * Parses a class-file stream into a BinaryClass, reading items in the order the format lays them
 * out: magic, version, constant pool, class flags, this, super and interface entries, then fields,
 * methods and class attributes. The constant pool comes first because every later name, type and
 * declaration is an index into it. Declarations are resolved through the Environment given to init
 * or setEnv.
 */
package oracle.aurora.ncomp.java;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public
class StandardBinaryClassLoader implements BinaryClassLoader{

    public StandardBinaryClassLoader() {}

    private Environment env = null;

    public void setEnv(Environment env) {
	this.env = env;
    }

    public Environment getEnv() { return env; }

    public BinaryClassLoader init(Environment env) {
	setEnv(env);
	return this;
    }

    static boolean checkVersion = true;
    static boolean checkVersionPrecise = false;

    /**
     * With the defaults (checkVersion true, checkVersionPrecise false), any major version of 45 or
     * more passes. The precise mode accepts only 45 and 46.
     */
    static boolean correctVersion(int major_version) {
	if (!checkVersion) {
	    return true;
	}
	if (!checkVersionPrecise) {
	    return (major_version >= 45) ;
	}
	else {
	    return (major_version == 45) ||
		(major_version == 45 + 1);
	}
    }

    /**
     * Load a binary class.
     */
    public BinaryClass load(InputStream inp,int extraflags) throws IOException {
	DataInputStream in = new DataInputStream(new BufferedInputStream(inp));
	int magic = in.readInt();
	if (magic != 0xCAFEBABE) {
	    throw new ClassFormatError("wrong magic: "+magic+", expected "+0xCAFEBABE);
	}
	in.readShort(); // minor version
	int major_version = in.readShort();

	if (!correctVersion(major_version)) {
	    throw new ClassFormatError("wrong version: "+major_version+", expected "+45);
	}
        BinaryConstantPool bcpool = new BinaryConstantPool(in);
	Vector dependencies = bcpool.getDependencies(env);
	// 0x611 keeps only the public, final, interface and abstract bits of the class access flags.
	int flags = in.readShort() & 0x611;
	ClassDeclaration declaration = bcpool.getDeclaration(env,in.readShort());
	ClassDeclaration superClass = bcpool.getDeclaration(env,in.readShort());
	ClassDeclaration interfaces[] = new ClassDeclaration[in.readShort()];
	for (int i = 0 ; i < interfaces.length ; i++) {
	    interfaces[i] = bcpool.getDeclaration(env,in.readShort());
	}
	BinaryClass bc = new BinaryClass(null, declaration, flags, superClass, interfaces, dependencies);
	bc.setConstants(bcpool);
	bc.addDependency(superClass);



	// Read class fields
	int field_count = in.readShort();
	for (int i = 0 ; i < field_count ; i++) {
	    // Fields keep the public, private, protected, static, final, volatile and transient bits
	    // (0xdf). Methods below keep 0x53f, which adds synchronized, native and abstract and drops
	    // volatile and transient.
	    flags = in.readShort() & 0xdf;
	    Identifier name = bcpool.getIdentifier(in.readShort());
	    Type type = bcpool.getType(in.readShort());
	    BinaryAttribute atts = BinaryAttribute.load(in,bcpool,extraflags);
	    bc.addField(new BinaryField(bc, flags, type, name, atts));
	}

	// Read class methods
	int method_count = in.readShort();
	for (int i = 0 ; i < method_count ; i++) {
	    flags = in.readShort() & 0x53f;
	    Identifier name = bcpool.getIdentifier(in.readShort());
	    Type type = bcpool.getType(in.readShort());
	    BinaryAttribute atts = BinaryAttribute.load(in,bcpool,extraflags);
	    BinaryField mem = new BinaryField(bc, flags, type, name, atts);
	    // Methods go into the same member list through addField as BinaryField objects, just as
	    // fields do.
	    bc.addField(mem);
	}

	// Read attributes
	bc.setAttributes(BinaryAttribute.load(in,bcpool,extraflags));
	byte data[] = bc.getAttribute(idSourceFile);
	if (data != null) {
	    DataInputStream datain = new DataInputStream(new ByteArrayInputStream(data));
	    // The SourceFile attribute holds a two-byte constant pool index that names the source
	    // file.
	    Identifier source = bcpool.getIdentifier(datain.readShort());
	    bc.setSource(source);
	}
	data = bc.getAttribute(idDocumentation);
	if (data != null) {
	    DataInputStream datain = new DataInputStream(new ByteArrayInputStream(data));
	    // the constant pool in the class file is bypassed, the documentation
	    // string of this class is read as UTF8 string.
	    String doc = datain.readUTF();
	    bc.setDocumentation(doc);
	}
	return bc;
    }

}
