package oracle.aurora.ncomp.java;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents an attribute of a field or binary class.
 *
 */

public final
class BinaryAttribute implements Constants {
    /**
     * The name of this attribute
     */
    Identifier name;

    /**
     * The data associated with this attribute
     */
    byte data[];

    /**
     * Link to next attribute
     */
    BinaryAttribute next;

    /**
     * Constructor
     */
    public BinaryAttribute(Identifier name, byte data[], BinaryAttribute next) {
	this.name = name;
	this.data = data;
	this.next = next;
    }

    /**
     * Load an attribute from a .class file
     */
    static BinaryAttribute load(DataInputStream in, 
				BinaryConstantPool cpool, int flags) 
				throws IOException {
	BinaryAttribute attributes = null;

	// The count is read as a signed short, so a count above 32767 reads as negative and the loop
	// runs zero times.
	for (int n = in.readShort() ; --n >= 0 ; ) {
	    Identifier id = cpool.getIdentifier(in.readShort());
	    int len = in.readInt();

	    // When bit 1 of flags is clear, Code attributes are skipped and never kept; any other
	    // attribute is kept whole.
	    if (id.equals(idCode) && ((flags & 1) == 0)) {
		// Skip the bytes of code
		in.skipBytes(len);
	    } else {
		byte b[] = new byte[len];
		in.readFully(b);
		// Each new attribute is linked in front, so the chain ends up in reverse file order.
		attributes = new BinaryAttribute(id, b, attributes);
	    }
	}
	return attributes;
    }

    /**
     * Output an attribute in a .class file
     */
    static void write(BinaryAttribute attributes,
		      DataOutputStream out, BinaryConstantPool cpool, Environment env) 
	throws IOException 
    {
	int n = 0;
	// The chain is walked once to count it, because the count must be written before any
	// attribute.
	for (BinaryAttribute att = attributes ; att != null ; att = att.next) {
	    n++;
	}
	out.writeShort(n);

	for (BinaryAttribute att = attributes ; att != null ; att = att.next) {
	    Identifier id = att.name;
	    byte b[] = att.data;
	    // The name goes out as a constant pool index, so the pool must already hold it or be able
	    // to add it.
	    out.writeShort(cpool.indexString(id.toString(), env));
	    out.writeInt(b.length);
	    out.write(b, 0, b.length);
	}
    }
}
