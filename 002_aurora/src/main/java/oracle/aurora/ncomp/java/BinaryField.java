/*
 * Holds a member read from a class file together with its chain of attributes. getExceptions and
 * getValue decode the Exceptions and ConstantValue attributes on their first call, reading the
 * owning class's constant pool, and cache the result in the inherited exp and value fields. If
 * deleteAttributes runs before those first calls, they find no attribute and yield an empty array
 * or null.
 */
package oracle.aurora.ncomp.java;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.ByteExpression;
import oracle.aurora.ncomp.tree.CharExpression;
import oracle.aurora.ncomp.tree.DoubleExpression;
import oracle.aurora.ncomp.tree.FloatExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LongExpression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.ShortExpression;
import oracle.aurora.ncomp.tree.StringExpression;

/**
 * A member read from a class file, with the attributes it had there.
 */
public class BinaryField extends FieldDefinition {
    /**
     * Head of a linked chain of attributes, followed through next.
     */
    BinaryAttribute atts;

    public BinaryField(ClassDefinition clazz, int modifiers, Type type, Identifier name,
		       BinaryAttribute atts) {
	super(0, clazz, modifiers, type, name, null, null);
	this.atts = atts;
    }

    /**
     * The data of the attribute with this name, or null.
     */
    public byte[] getAttribute(Identifier name) {
	// Walks the chain from the head and returns the first attribute whose name matches.
	for (BinaryAttribute att = atts ; att != null ; att = att.next) {
	    if (att.name.equals(name)) {
		return att.data;
	    }
	}
	return null;
    }

    public void deleteAttributes() {
	atts = null;
    }

    /**
     * The classes that the Exceptions attribute names.
     */
    public ClassDeclaration[] getExceptions(Environment env) {
	// Caches the result after the first call; with no Exceptions attribute, the empty array is
	// cached too.
	if (exp == null) {
	    byte data[] = getAttribute(idExceptions);
	    ClassDeclaration e[] = new ClassDeclaration[0];
	    try {
		if (data != null) {
		    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		    // The data is a two-byte count followed by that many two-byte class entry indexes, all
		    // big-endian.
		    e = new ClassDeclaration[in.readUnsignedShort()];
		    for (int i = 0 ; i < e.length ; i++) {
			e[i] = getConstants().getDeclaration(env, in.readUnsignedShort());
		    }
		}
	    } catch (IOException ex) {
		throw new CompilerError(ex);
	    }
	    exp = e;
	}
	return exp;
    }

    /**
     * A constant variable's value, from its ConstantValue attribute, as a literal of its type.
     */
    public Node getValue(Environment env) {
	if (value == null) {
	    byte data[] = getAttribute(idConstantValue);
	    if (data != null) {
		// The first two bytes are a big-endian pool index; for example, bytes 0x01 and 0x2C give
		// index 300.
		int index = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
		Object v = getConstants().getConstant(index, env);
		// Boolean, byte, char and short constants are stored as Integer entries and narrowed here;
		// any other type code is read as a String constant.
		switch (type.getTypeCode()) {
		  case TC_BOOLEAN:
		    value = new BooleanExpression(0, ((Integer)v).intValue() != 0);
		    break;
		  case TC_BYTE:
		    value = new ByteExpression(0, (byte)((Integer)v).intValue());
		    break;
		  case TC_CHAR:
		    value = new CharExpression(0, (char)((Integer)v).intValue());
		    break;
		  case TC_SHORT:
		    value = new ShortExpression(0, (short)((Integer)v).intValue());
		    break;
		  case TC_INT:
		    value = new IntExpression(0, ((Integer)v).intValue());
		    break;
		  case TC_LONG:
		    value = new LongExpression(0, ((Long)v).longValue());
		    break;
		  case TC_FLOAT:
		    value = new FloatExpression(0, ((Float)v).floatValue());
		    break;
		  case TC_DOUBLE:
		    value = new DoubleExpression(0, ((Double)v).doubleValue());
		    break;
		  default:
		    value = new StringExpression(0, (String)v);
		}
	    }
	}
	return value;
    }

    private BinaryConstantPool getConstants() {
	// The cast requires the owning class to be a BinaryClass.
	return ((BinaryClass)clazz).getConstants();
    }
}
