package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.StringExpression;

/**
 * The constant pool of a class being written. Everything the class refers to is put in it
 * first; write then numbers the entries, ordered by group, and writes them, after which
 * index gives the number of each.
 *
 * What can be put: a String (a UTF8 entry), an Integer, Long, Float or Double, a
 * StringExpression (a string constant), a ClassDeclaration or a class or array Type (a class
 * entry), and a FieldDefinition (a field or method entry).
 */
public final class ConstantPool implements Constants {
    /**
     * Keyed by key(obj). Name and type entries are also kept here, under 'N' keys.
     */
    private Hashtable hash = new Hashtable(101);

    /**
     * The entries in the order they were put, which is their order within each group.
     */
    private Vector entries = new Vector();

    /**
     * The key an object is entered under. Strings stand for themselves (UTF8 entries) and
     * numbers too; the other entries get a key that no String equals.
     */
    private static Object key(Object obj) {
	if (obj instanceof StringExpression) {
	    // Keyed by value under 'S', so it never clashes with the UTF8 entry of the same text.
	    return new Key('S', ((StringExpression)obj).getValue());
	}
	if (obj instanceof ClassDeclaration) {
	    // A ClassDeclaration and a Type of the same class share one 'C' key, so they share one
	    // entry.
	    return new Key('C', className(((ClassDeclaration)obj).getType()));
	}
	if (obj instanceof Type) {
	    return new Key('C', className((Type)obj));
	}
	if (obj instanceof FieldDefinition) {
	    // Members are told apart by identity, not by equals (see Key).
	    return new Key('F', obj);
	}
	return obj;
    }

    /**
     * The name a class entry gives: java/lang/Object for a class, the descriptor of an array.
     */
    static String className(Type t) {
	if (t.isArrayType()) {
	    return t.getTypeSignature();
	}
	// For example, java.lang.String gives java/lang/String.
	return t.getClassName().toString().replace('.', '/');
    }

    /**
     * Enter the object, unless it is in already.
     */
    public void put(Object obj) {
	Object k = key(obj);
	// Putting an equal object again does nothing, so no entry is duplicated.
	if (hash.get(k) != null) {
	    return;
	}
	ConstantPoolData data;
	if (obj instanceof String) {
	    data = new StringConstantData(this, (String)obj);
	} else if (obj instanceof Number) {
	    data = new NumberConstantData(this, (Number)obj);
	} else if (obj instanceof StringExpression) {
	    data = new StringExpressionConstantData(this, (StringExpression)obj);
	} else if (obj instanceof ClassDeclaration) {
	    data = new ClassConstantData(this, className(((ClassDeclaration)obj).getType()));
	} else if (obj instanceof Type) {
	    data = new ClassConstantData(this, className((Type)obj));
	} else if (obj instanceof FieldDefinition) {
	    data = new FieldConstantData(this, (FieldDefinition)obj);
	} else {
	    throw new oracle.aurora.ncomp.java.CompilerError("not a constant: " + obj);
	}
	// The constructor has already put what the entry refers to, so those come earlier in entries.
	hash.put(k, data);
	entries.addElement(data);
    }

    /**
     * Enter the name and type entry of a member.
     */
    NameAndTypeConstantData putNameAndType(String name, String sig) {
	Key k = new Key('N', name + " " + sig);
	NameAndTypeConstantData data = (NameAndTypeConstantData)hash.get(k);
	if (data == null) {
	    data = new NameAndTypeConstantData(this, name, sig);
	    hash.put(k, data);
	    entries.addElement(data);
	}
	return data;
    }

    /**
     * The index of the object's entry, once the pool is written.
     */
    public int index(Object obj) {
	ConstantPoolData data = (ConstantPoolData)hash.get(key(obj));
	// index 0 means the pool is not numbered yet. Asking before write, or for something never put,
	// throws.
	if (data == null || data.index == 0) {
	    throw new oracle.aurora.ncomp.java.CompilerError("not in the constant pool: " + obj);
	}
	return data.index;
    }

    /**
     * Number the entries, lower groups first, and write the count and the entries.
     */
    public void write(Environment env, DataOutputStream out) throws IOException {
	Vector all = new Vector();
	// Only orders 0 to 4 are gathered and written.
	for (int order = 0 ; order <= 4 ; order++) {
	    for (Enumeration e = entries.elements() ; e.hasMoreElements() ; ) {
		ConstantPoolData data = (ConstantPoolData)e.nextElement();
		if (data.order() == order) {
		    all.addElement(data);
		}
	    }
	}
	// Numbering starts at 1, and an entry takes width() indexes. For example, widths 1, 2, 1 get
	// 1, 2 and 4, and the count written is 5.
	int n = 1;
	for (int i = 0 ; i < all.size() ; i++) {
	    ConstantPoolData data = (ConstantPoolData)all.elementAt(i);
	    data.index = n;
	    n += data.width();
	}
	out.writeShort(n);
	for (int i = 0 ; i < all.size() ; i++) {
	    ((ConstantPoolData)all.elementAt(i)).write(env, out, this);
	}
    }

    /**
     * The key of an entry other than a UTF8 string or a number.
     */
    private static final class Key {
	char tag;
	Object obj;

	Key(char tag, Object obj) {
	    this.tag = tag;
	    this.obj = obj;
	}

	public boolean equals(Object o) {
	    // Members compare by identity and everything else by equals. hashCode follows the same
	    // split, so equal keys hash alike.
	    return (o instanceof Key) && ((Key)o).tag == tag
		&& (tag == 'F' ? ((Key)o).obj == obj : ((Key)o).obj.equals(obj));
	}

	public int hashCode() {
	    return tag + ((tag == 'F') ? System.identityHashCode(obj) : obj.hashCode());
	}
    }
}
