package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;

import oracle.aurora.ncomp.java.Environment;

/**
 * A name and type entry: the name and the descriptor of a member that a field or method
 * entry refers to.
 */
final
class NameAndTypeConstantData extends ConstantPoolData {
    String name;
    String sig;

    NameAndTypeConstantData(ConstantPool pool, String name, String sig) {
	this.name = name;
	this.sig = sig;
	// Both strings go into the pool now, so write can later look up their indexes.
	pool.put(name);
	pool.put(sig);
    }

    void write(Environment env, DataOutputStream out, ConstantPool pool) throws IOException {
	// Tag byte, then the two-byte indexes of the name and of the descriptor.
	out.writeByte(CONSTANT_NAMEANDTYPE);
	out.writeShort(pool.index(name));
	out.writeShort(pool.index(sig));
    }

    int order() {
	return 2;
    }
}
