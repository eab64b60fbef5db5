package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;

import oracle.aurora.ncomp.java.Environment;

/**
 * A class entry: the name of a class in its internal form (java/lang/Object), or the
 * descriptor of an array type.
 */
final
class ClassConstantData extends ConstantPoolData {
    String name;

    ClassConstantData(ConstantPool pool, String name) {
	this.name = name;
	// The name's UTF8 entry is put now, so it is numbered before write asks for its index.
	pool.put(name);
    }

    void write(Environment env, DataOutputStream out, ConstantPool pool) throws IOException {
	out.writeByte(CONSTANT_CLASS);
	out.writeShort(pool.index(name));
    }

    /**
     * Group 1 comes after the UTF8 entries and numbers in group 0.
     */
    int order() {
	return 1;
    }
}
