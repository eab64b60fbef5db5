package oracle.aurora.ncomp.java;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The constant pool of a class file. An entry holds its value (UTF8, Integer, Float, Long,
 * Double) or the indexes it refers to, packed in one int: class, string, method type, module
 * and package keep one index; field, method and interface method references, name-and-type
 * and the dynamic entries keep two as (first << 16) | second; a method handle keeps
 * (kind << 16) | index. Entries can be added, and write puts out the pool as it now stands.
 */
public final class BinaryConstantPool implements Constants {
    private byte types[];
    private Object cpool[];
    private int count;

    /**
     * Indexes of the UTF8 entries, by string, and of the class, string and number entries, by
     * their ClassDeclaration, String or number; made on the first index call.
     */
    private Hashtable indexHashAscii;
    private Hashtable indexHashObject;

    /**
     * Read the pool of a class file.
     */
    public BinaryConstantPool(DataInputStream in) throws IOException {
	// The count is one more than the slots in use. Slot 0 is never filled, so the loop starts at
	// 1.
	count = in.readUnsignedShort();
	types = new byte[count];
	cpool = new Object[count];
	for (int i = 1 ; i < count ; i++) {
	    int tag = in.readUnsignedByte();
	    types[i] = (byte)tag;
	    switch (tag) {
	      case CONSTANT_UTF8:
		// readUTF reads the two-byte length and the modified UTF-8 that class files use.
		cpool[i] = in.readUTF();
		break;
	      case CONSTANT_INTEGER:
		cpool[i] = Integer.valueOf(in.readInt());
		break;
	      case CONSTANT_FLOAT:
		cpool[i] = Float.valueOf(in.readFloat());
		break;
	      case CONSTANT_LONG:
		// A long or double takes two slots. The i++ skips the second slot, which stays null with
		// type 0.
		cpool[i++] = Long.valueOf(in.readLong());
		break;
	      case CONSTANT_DOUBLE:
		cpool[i++] = Double.valueOf(in.readDouble());
		break;
	      case CONSTANT_CLASS:
	      case CONSTANT_STRING:
	      case CONSTANT_METHODTYPE:
	      case CONSTANT_MODULE:
	      case CONSTANT_PACKAGE:
		cpool[i] = Integer.valueOf(in.readUnsignedShort());
		break;
	      case CONSTANT_FIELDREF:
	      case CONSTANT_METHODREF:
	      case CONSTANT_INTERFACEMETHODREF:
	      case CONSTANT_NAMEANDTYPE:
	      case CONSTANT_DYNAMIC:
	      case CONSTANT_INVOKEDYNAMIC:
		// Two two-byte indexes are packed high and low. For example, 3 and 7 give 0x00030007.
		cpool[i] = Integer.valueOf((in.readUnsignedShort() << 16) | in.readUnsignedShort());
		break;
	      case CONSTANT_METHODHANDLE:
		// The kind byte goes in the high half and the reference index in the low sixteen bits.
		cpool[i] = Integer.valueOf((in.readUnsignedByte() << 16) | in.readUnsignedShort());
		break;
	      default:
		// An unknown tag gives no entry width, so reading cannot go on.
		throw new ClassFormatError("invalid constant type: " + tag);
	    }
	}
    }

    /**
     * The number of entry slots, slot 0 included.
     */
    public int size() {
	return count;
    }

    public int getConstantType(int n) {
	return types[n];
    }

    /**
     * An integer constant, or the packed indexes of a reference entry.
     */
    public int getInteger(int n) {
	// Index 0 gives 0 instead of reading the empty slot.
	return (n == 0) ? 0 : ((Number)cpool[n]).intValue();
    }

    /**
     * The text of a UTF8 entry.
     */
    public String getString(int n) {
	return (String)cpool[n];
    }

    public Identifier getIdentifier(int n) {
	return (n == 0) ? null : Identifier.lookup(getString(n));
    }

    /**
     * The type that a UTF8 entry describes.
     */
    public Type getType(int n) {
	return Type.tType(getString(n));
    }

    /**
     * The declaration of the class that a class entry names; null for index 0, which stands
     * for no class (the superclass of java.lang.Object).
     */
    public ClassDeclaration getDeclaration(Environment env, int n) {
	if (n == 0) {
	    return null;
	}
	// Class entries hold the name with slashes. For example, java/lang/String becomes
	// java.lang.String.
	String nm = getString(getInteger(n)).replace('/', '.');
	return env.getClassDeclaration(Identifier.lookup(nm));
    }

    /**
     * The value of an entry: the number, the String of a string entry, the ClassDeclaration of
     * a class entry; null for the references to fields and methods.
     */
    public Object getConstant(int n, Environment env) {
	switch (types[n]) {
	  case CONSTANT_CLASS:
	    return getDeclaration(env, n);
	  case CONSTANT_STRING:
	    return getString(getInteger(n));
	  case CONSTANT_FIELDREF:
	  case CONSTANT_METHODREF:
	  case CONSTANT_INTERFACEMETHODREF:
	    return null;
	}
	// Numbers and UTF8 text come back as stored. Other reference kinds come back as their packed
	// Integer.
	return cpool[n];
    }

    /**
     * The classes that the pool names.
     */
    public Vector getDependencies(Environment env) {
	Vector v = new Vector();
	for (int i = 1 ; i < count ; i++) {
	    if (types[i] == CONSTANT_CLASS) {
		v.addElement(getDeclaration(env, i));
	    }
	}
	return v;
    }

    /**
     * The index of the UTF8 entry with this text, added if the pool lacks it.
     */
    public int indexString(String s, Environment env) {
	hashEntries(env);
	// The tables exist from here on, because hashEntries builds them on the first call.
	Integer index = (Integer)indexHashAscii.get(s);
	if (index == null) {
	    index = Integer.valueOf(add(CONSTANT_UTF8, s));
	    // The new entry goes into the table, so later calls find it without rebuilding.
	    indexHashAscii.put(s, index);
	}
	return index.intValue();
    }

    /**
     * The index of the entry for a ClassDeclaration, a String constant or a number, added if
     * the pool lacks it.
     */
    public int indexObject(Object obj, Environment env) {
	hashEntries(env);
	Integer index = (Integer)indexHashObject.get(obj);
	if (index == null) {
	    int n;
	    if (obj instanceof ClassDeclaration) {
		String nm = ((ClassDeclaration)obj).getName().toString();
		// A name starting with "LIT;" has those four characters dropped before it goes into the
		// pool.
		if (nm.startsWith("LIT;")) {
		    nm = nm.substring(4);
		}
		// The pool stores the name with dots turned to slashes, in a UTF8 entry that is added if
		// needed.
		n = add(CONSTANT_CLASS, Integer.valueOf(indexString(nm.replace('.', '/'), env)));
	    } else if (obj instanceof String) {
		n = add(CONSTANT_STRING, Integer.valueOf(indexString((String)obj, env)));
	    } else if (obj instanceof Integer) {
		n = add(CONSTANT_INTEGER, obj);
	    } else if (obj instanceof Float) {
		n = add(CONSTANT_FLOAT, obj);
	    } else if (obj instanceof Long) {
		n = add(CONSTANT_LONG, obj);
	    } else if (obj instanceof Double) {
		n = add(CONSTANT_DOUBLE, obj);
	    } else {
		throw new CompilerError("no constant pool entry for " + obj);
	    }
	    index = Integer.valueOf(n);
	    // Cached, so a later request for an equal object reuses this entry.
	    indexHashObject.put(obj, index);
	}
	return index.intValue();
    }

    private void hashEntries(Environment env) {
	if (indexHashAscii != null) {
	    return;
	}
	indexHashAscii = new Hashtable();
	indexHashObject = new Hashtable();
	// Walks from the last slot down. When a value repeats, the last put wins, so the lowest index
	// is kept.
	for (int i = count - 1 ; i > 0 ; i--) {
	    Integer index = Integer.valueOf(i);
	    switch (types[i]) {
	      case CONSTANT_UTF8:
		indexHashAscii.put(cpool[i], index);
		break;
	      case CONSTANT_CLASS:
		// Keyed by the ClassDeclaration from the environment, the same key that indexObject looks
		// up.
		indexHashObject.put(getDeclaration(env, i), index);
		break;
	      case CONSTANT_STRING:
		indexHashObject.put(getString(getInteger(i)), index);
		break;
	      case CONSTANT_INTEGER:
	      case CONSTANT_FLOAT:
	      case CONSTANT_LONG:
	      case CONSTANT_DOUBLE:
		indexHashObject.put(cpool[i], index);
		break;
	    }
	}
    }

    private int add(int tag, Object value) {
	// A long or double takes two slots, and the slot after it stays empty.
	int width = (tag == CONSTANT_LONG || tag == CONSTANT_DOUBLE) ? 2 : 1;
	// Grows to 2*count+2, which always fits a two-slot entry. For example, count 1 grows to 4.
	if (count + width > types.length) {
	    byte t[] = new byte[2 * count + 2];
	    Object c[] = new Object[2 * count + 2];
	    System.arraycopy(types, 0, t, 0, count);
	    System.arraycopy(cpool, 0, c, 0, count);
	    types = t;
	    cpool = c;
	}
	types[count] = (byte)tag;
	cpool[count] = value;
	count += width;
	// The index of the first slot of the new entry.
	return count - width;
    }

    /**
     * Write the pool in class file form.
     */
    public void write(DataOutputStream out, Environment env) throws IOException {
	// Slots in use plus slot 0, the same form the constructor reads.
	out.writeShort(count);
	for (int i = 1 ; i < count ; i++) {
	    int tag = types[i];
	    out.writeByte(tag);
	    switch (tag) {
	      case CONSTANT_UTF8:
		out.writeUTF((String)cpool[i]);
		break;
	      case CONSTANT_INTEGER:
		out.writeInt(((Integer)cpool[i]).intValue());
		break;
	      case CONSTANT_FLOAT:
		out.writeFloat(((Float)cpool[i]).floatValue());
		break;
	      case CONSTANT_LONG:
		// Skips the empty second slot of a long or double.
		out.writeLong(((Long)cpool[i++]).longValue());
		break;
	      case CONSTANT_DOUBLE:
		out.writeDouble(((Double)cpool[i++]).doubleValue());
		break;
	      case CONSTANT_CLASS:
	      case CONSTANT_STRING:
	      case CONSTANT_METHODTYPE:
	      case CONSTANT_MODULE:
	      case CONSTANT_PACKAGE:
		out.writeShort(getInteger(i));
		break;
	      case CONSTANT_METHODHANDLE:
		// The kind comes from the high half. writeShort keeps the low sixteen bits, which hold the
		// index.
		out.writeByte(getInteger(i) >> 16);
		out.writeShort(getInteger(i));
		break;
	      default:
		// References, name-and-type and the dynamic kinds: the first index comes from the high
		// half, the second from the low half.
		out.writeShort(getInteger(i) >> 16);
		out.writeShort(getInteger(i));
	    }
	}
    }
}
