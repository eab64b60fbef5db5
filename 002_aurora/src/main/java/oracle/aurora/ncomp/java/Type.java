package oracle.aurora.ncomp.java;

import java.util.Hashtable;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;

/**
 * A Java type, named by its JVM descriptor (its type signature). Types are interned by
 * signature, so one signature gives one Type and types compare with ==.
 */
public class Type extends Syntax implements Constants {

    /**
     * All types made so far, keyed by signature.
     */
    private static Hashtable typeHash = new Hashtable(231);

    protected int typeCode;
    protected String typeSig;

    private static final Type noArgs[] = new Type[0];
    /**
     * Static initializers run in textual order, so typeHash has to stay above these constants:
     * each constructor registers itself in it.
     */
    public static final Type tError	= new Type(TC_ERROR, "?");
    public static final Type tNull	= new Type(TC_NULL, "*");
    public static final Type tVoid	= new Type(TC_VOID, "V");
    public static final Type tBoolean	= new Type(TC_BOOLEAN, "Z");
    public static final Type tByte	= new Type(TC_BYTE, "B");
    public static final Type tChar	= new Type(TC_CHAR, "C");
    public static final Type tShort	= new Type(TC_SHORT, "S");
    public static final Type tInt	= new Type(TC_INT, "I");
    public static final Type tFloat	= new Type(TC_FLOAT, "F");
    public static final Type tLong	= new Type(TC_LONG, "J");
    public static final Type tDouble	= new Type(TC_DOUBLE, "D");
    /**
     * tObject comes after the primitive constants and goes through tClass, so it is interned like
     * any other class type.
     */
    public static final Type tObject	= tClass(idJavaLangObject);

    /**
     * Make and register the type for a signature; a signature is taken once.
     */
    protected Type(int typeCode, String typeSig) {
	this.typeCode = typeCode;
	this.typeSig = typeSig;
	// A later put with the same signature replaces the earlier type, so the factories look a
	// signature up before they construct a type.
	typeHash.put(typeSig, this);
    }

    /**
     * The type of a descriptor such as "I", "[J", "Ljava/lang/String;" or "(IJ)V". A class
     * name that lacks its closing ';' is taken up to the end.
     */
    public static synchronized Type tType(String sig) {
	Type t = (Type)typeHash.get(sig);
	if (t != null) {
	    return t;
	}
	switch (sig.charAt(0)) {
	  case '[':
	    // Nested arrays recurse one level per '[': "[[I" becomes tArray(tArray(tInt)).
	    return tArray(tType(sig.substring(1)));

	  case 'L': {
	    int end = sig.indexOf(';');
	    String nm = (end < 0) ? sig.substring(1) : sig.substring(1, end);
	    return tClass(Identifier.lookup(nm.replace('/', '.')));
	  }

	  case '(': {
	    // The signature's length bounds the number of arguments, because each argument takes at
	    // least one character.
	    Type args[] = new Type[sig.length()];
	    int n = 0;
	    int i = 1;
	    // A method signature without ')' runs off the end and throws
	    // StringIndexOutOfBoundsException.
	    while (sig.charAt(i) != ')') {
		int start = i;
		while (sig.charAt(i) == '[') {
		    i++;
		}
		// For a class argument, i jumps past its ';'. In "(I[Ljava/lang/String;)V", 'I' ends at
		// index 2 and the array argument ends after the ';'.
		i = (sig.charAt(i) == 'L') ? sig.indexOf(';', i) + 1 : i + 1;
		args[n++] = tType(sig.substring(start, i));
	    }
	    Type a[] = new Type[n];
	    System.arraycopy(args, 0, a, 0, n);
	    // The return type is whatever follows ')'.
	    return tMethod(tType(sig.substring(i + 1)), a);
	  }
	}
	// Primitive signatures never reach the switch, because they are interned by the constants
	// above.
	throw new CompilerError("invalid type signature: " + sig);
    }

    /**
     * The type of a class name, or of an array name in Class.getName() form such as "[I".
     */
    public static Type tType(Identifier nm) {
	String s = nm.toString();
	// Class.getName() spells arrays with dots, as in "[Ljava.lang.String;", so the dots become
	// slashes to give a descriptor.
	if (s.startsWith("[")) {
	    return tType(s.replace('.', '/'));
	}
	return tClass(nm);
    }

    /**
     * The type of the class with this name.
     */
    public static synchronized Type tClass(Identifier nm) {
	// java.lang.String becomes "Ljava/lang/String;".
	String sig = "L" + nm.toString().replace('.', '/') + ";";
	Type t = (Type)typeHash.get(sig);
	// Every factory is synchronized on Type, so the lookup and the registering constructor do not
	// interleave with another thread's.
	return (t != null) ? t : new ClassType(sig, nm);
    }

    /**
     * The type of an array of elem.
     */
    public static synchronized Type tArray(Type elem) {
	String sig = "[" + elem.getTypeSignature();
	Type t = (Type)typeHash.get(sig);
	return (t != null) ? t : new ArrayType(sig, elem);
    }

    /**
     * The type of a method without arguments.
     */
    public static Type tMethod(Type ret) {
	return tMethod(ret, noArgs);
    }

    /**
     * The type of a method.
     */
    public static synchronized Type tMethod(Type ret, Type args[]) {
	StringBuffer sb = new StringBuffer("(");
	for (int i = 0 ; i < args.length ; i++) {
	    sb.append(args[i].getTypeSignature());
	}
	sb.append(')').append(ret.getTypeSignature());
	String sig = sb.toString();
	Type t = (Type)typeHash.get(sig);
	return (t != null) ? t : new MethodType(sig, ret, args);
    }

    public int getTypeCode() {
	return typeCode;
    }

    /**
     * The JVM descriptor.
     */
    public String getTypeSignature() {
	return typeSig;
    }

    /**
     * The type as Java source names it in short, e.g. int, int[] or String: the macros make
     * names of classes and fields from it (ShowStringInteger, a slot of type Foo named foo).
     */
    public String getName() {
	return typeString("", true, false);
    }

    public Identifier getClassName() {
	throw new CompilerError("not a class type: " + this);
    }

    public Type getElementType() {
	throw new CompilerError("not an array type: " + this);
    }

    public Type getReturnType() {
	throw new CompilerError("not a method type: " + this);
    }

    public Type[] getArgumentTypes() {
	throw new CompilerError("not a method type: " + this);
    }

    public boolean isArrayType() {
	return typeCode == TC_ARRAY;
    }

    /**
     * boolean, byte, char, short, int, long, float and double.
     */
    public boolean isPrimitive() {
	// This counts on the codes of the primitives being at most TC_DOUBLE and on every other code
	// being above it.
	return typeCode <= TC_DOUBLE;
    }

    public boolean isType(int tc) {
	return typeCode == tc;
    }

    /**
     * Is the type code one of the bits set in the mask (bit 1 << typeCode)?
     */
    public boolean inMask(int mask) {
	// A shift in Java uses only the low five bits, so the test holds only for type codes below 32.
	return ((1 << typeCode) & mask) != 0;
    }

    /**
     * The offset of the typed variant of a JVM instruction: 0 for the int-like types, 1 long,
     * 2 float, 3 double and 4 for references (iload + 4 is aload).
     */
    public int getTypeCodeOffset() {
	switch (typeCode) {
	  case TC_BOOLEAN:
	  case TC_BYTE:
	  case TC_CHAR:
	  case TC_SHORT:
	  case TC_INT:
	    return 0;
	  case TC_LONG:
	    return 1;
	  case TC_FLOAT:
	    return 2;
	  case TC_DOUBLE:
	    return 3;
	  // The null type loads and stores as a reference.
	  case TC_NULL:
	  case TC_ARRAY:
	  case TC_CLASS:
	    return 4;
	}
	throw new CompilerError("invalid type for an instruction: " + this);
    }

    /**
     * How many stack words a value of the type takes.
     */
    public int stackSize() {
	switch (typeCode) {
	  case TC_VOID:
	  case TC_ERROR:
	    return 0;
	  case TC_LONG:
	  case TC_DOUBLE:
	    return 2;
	}
	return 1;
    }

    /**
     * Only method types have arguments to compare.
     */
    public boolean equalArguments(Type t) {
	return false;
    }

    /**
     * The type followed by the name id, as in a declaration; abbrev leaves class names
     * unqualified and ret says whether a method type shows its return type.
     */
    public String typeString(String id, boolean abbrev, boolean ret) {
	String s;
	switch (typeCode) {
	  case TC_BOOLEAN:	s = "boolean"; break;
	  case TC_BYTE:		s = "byte"; break;
	  case TC_CHAR:		s = "char"; break;
	  case TC_SHORT:	s = "short"; break;
	  case TC_INT:		s = "int"; break;
	  case TC_LONG:		s = "long"; break;
	  case TC_FLOAT:	s = "float"; break;
	  case TC_DOUBLE:	s = "double"; break;
	  case TC_VOID:		s = "void"; break;
	  case TC_NULL:		s = "null"; break;
	  default:		s = "<error>"; break;
	}
	return (id.length() == 0) ? s : (s + " " + id);
    }

    public void print(SourcePrintStream out) {
	out.print(this);
    }

    /**
     * An expression that evaluates to this type.
     */
    public Expression toExpression() {
	return new TypeExpression(0, this);
    }

    /**
     * The expression Type.tType("signature").
     */
    public Expression constructor() {
	// Interning makes the expression, once evaluated, give this same Type object.
	Expression args[] = { make(typeSig) };
	return new MethodExpression(0, new IdentifierExpression("Type"),
				    Identifier.lookup("tType"), args);
    }

    public String toString() {
	return typeString("", false, true);
    }
}
