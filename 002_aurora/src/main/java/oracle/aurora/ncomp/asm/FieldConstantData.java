/*
 * A member reference entry. Building it puts the declaring class and a shared name-and-type entry
 * into the pool. Writing it emits a tag chosen from the member kind, then both indexes.
 */
package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;

/**
 * A field, method or interface method entry: the class of the member and its name and type.
 */
final
class FieldConstantData extends ConstantPoolData {
    FieldDefinition field;
    ClassDeclaration clazz;
    NameAndTypeConstantData nt;

    FieldConstantData(ConstantPool pool, FieldDefinition field) {
	this.field = field;
	this.clazz = field.getClassDeclaration();
	// Entered now so that the class is numbered by the time write asks for its index; a class
	// already present is not added again.
	pool.put(clazz);
	nt = pool.putNameAndType(field.getName().toString(), field.getType().getTypeSignature());
    }

    void write(Environment env, DataOutputStream out, ConstantPool pool) throws IOException {
	if (!field.isMethod()) {
	    out.writeByte(CONSTANT_FIELDREF);
	} else if (field.getClassDefinition().isInterface()) {
	    out.writeByte(CONSTANT_INTERFACEMETHODREF);
	} else {
	    out.writeByte(CONSTANT_METHODREF);
	}
	out.writeShort(pool.index(clazz));
	out.writeShort(nt.index);
    }

    /**
     * Group 2 is written after the class entries in group 1.
     */
    int order() {
	return 2;
    }
}
