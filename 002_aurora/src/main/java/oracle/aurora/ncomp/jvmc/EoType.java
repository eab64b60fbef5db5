/*
 * Maps compiler Java types onto a fixed set of runtime type descriptors for generated code, and
 * derives the macro and cast names that go with them. Each descriptor is an EoType with a kind
 * (primitive, array or class) and a shared flag, made through private factories and kept in static
 * fields. The static mapping methods switch on the Java type code. Arrays go through the
 * element-type routines. Class types are cached in a lazily created table, and a second table is
 * built from the parallel class arrays in SystemNativeMethodInfo. Macro names are computed on
 * first request and then kept.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassType;
import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

/**
 * This class represents an EoType.<br>
 */
public
class EoType extends ClassType {

    /**
     * Builds a macro name from the type name. A shared type loses a leading "eos" and any other
     * type loses a leading "eo". The rest is uppercased and appended to the prefix plus "S" or
     * "T", then the suffix. For example, a shared type named eossb4 with prefix EOG_EO gives
     * EOG_EOSSB4, and a non-shared eosb4 gives EOG_EOTSB4. A name without the prefix, such as
     * jtc_object, is kept whole.
     */
    Identifier deriveMacroName(String prefix, String suffix) {
	String name = getName();
	// strip off 'eo' prefix
        if (isShared()) {
            if (name.startsWith("eos"))
                name = name.substring(3);
        }
        else {
            if (name.startsWith("eo"))
                name = name.substring(2);
        }
	return Identifier.lookup(""+deriveName(prefix, isShared())+
				 name.toUpperCase() + suffix);
    }

    /**
     * Chooses both the stripped prefix and the S/T suffix in deriveMacroName. Among the factories
     * shown, only makeSharedPrimitiveType sets it.
     */
    private boolean isShared = false;

    public boolean isShared() {
        return(isShared);
    }

    public void isShared(boolean isShared) {
        this.isShared = isShared;
    }

    
    /**
     * Computed on the first call and kept, so isShared must be set before getGetterName is first
     * called or the cached name keeps the old suffix.
     */
    private Identifier getterName = null;

    public Identifier getGetterName() {
        if (getterName == null)
            getterName = computeGetterName();
        return getterName;
    }

    /**
     * Protected so a subclass can supply a different getter name, for example EOG_EOSSB4 for a
     * shared sb4.
     */
    protected Identifier computeGetterName() {
	return deriveMacroName("EOG_EO", "");
    }

    private Identifier setterName = null;

    /**
     * Same lazy caching as getGetterName, using the EOS_EO prefix.
     */
    public Identifier getSetterName() {
        if (setterName == null)
            setterName = computeSetterName();
        return setterName;
    }

    protected Identifier computeSetterName() {
	return deriveMacroName("EOS_EO", "");
    }


    /**
     * Cached like getterName. It holds names such as EOTSB4_SIZE for a non-shared eosb4.
     */
    private Identifier sizeMacroName = null;
    
    static final String sharedSpaceSuffix = "S";
    static final String transientSpaceSuffix = "T";

    static final int KIND_EO_PRIMITIVE = 0;
    static final int KIND_EO_ARRAY = 1;
    static final int KIND_EO_CLASS = 2;

    /**
     * Same lazy caching as getGetterName; the name is fixed after the first call.
     */
    public Identifier getSizeMacroName() {
        if (sizeMacroName == null)
            sizeMacroName = computeSizeMacroName();
        return sizeMacroName;
    }

    protected Identifier computeSizeMacroName() {
	return deriveMacroName("EO", "_SIZE");
    }

    /**
     * Appends "S" when shared and "T" otherwise, so "EO" becomes "EOS" or "EOT".
     */
    private static String deriveName (String base, boolean shared) {
	return (base + (shared?sharedSpaceSuffix:transientSpaceSuffix));
    }

    /**
     * Starts as primitive. The array and class factories overwrite it right after construction.
     */
    private int kind = KIND_EO_PRIMITIVE;

    public void setKind (int kind) {
	this.kind = kind;
    }

    public int getKind () {
	return kind;
    }

    /**
     * Private, so instances come only from the static factories below. The first argument is the
     * full signature and the second is the bare name.
     */
    private EoType(String name, Identifier identifier) {
        super(name, identifier);
    }

    /**
     * Builds the signature as prefix, name and ";". For example, the primitive prefix and eosb4
     * give "Loracle/aurora/ncomp/runtime/types/primitive/eosb4;" with identifier eosb4.
     */
    private static EoType makeEoType(String prefix, String name) {
        return new EoType(prefix + name + ";", Identifier.lookup(name));
    }

    private static EoType makePrimitiveType(String name) {
	return makeEoType ("Loracle/aurora/ncomp/runtime/types/primitive/",
			   name);
    }

    private static EoType makeSharedPrimitiveType(String name) {
	// Shares the primitive signature path and differs only in the shared flag.
	EoType t = makePrimitiveType(name);
        t.isShared(true);
	return(t);
    }

    private static EoType makeEoType(String name) {
	return makePrimitiveType(name);
    }

    private static EoType makeEoType(Identifier identifier) {
        return makeEoType(identifier.toString());
    }

    /**
     * Array descriptors live under the arrays signature path and report isArray().
     */
    static EoType makeArrayType (String name) {
      EoType t = makeEoType("Loracle/aurora/ncomp/runtime/types/arrays/",
                            name);
      t.setKind (KIND_EO_ARRAY);
      return t;
    }

    static EoType makeClassType (String name) {
      EoType t = makeEoType("Loracle/aurora/ncomp/runtime/types/classes/",
				  name);
      t.setKind (KIND_EO_CLASS);
      return t;
    }

    /**
     * An EoType answers from its kind. Any other Type is judged primitive only when its signature
     * starts with the primitive runtime path.
     */
    public static boolean isPrimitive(Type type) {
        Type t = type;
        if (t != null && t instanceof EoType) {
            return(((EoType)t).isPrimitive());
        }
        else if (type.getTypeSignature().startsWith("Loracle/aurora/ncomp/runtime/types/primitive/")) {
            return(true);
        }
        else {
            return(false);
        }
    }

    @Override
    public boolean isPrimitive() {
	// True for unknown, null and void as well, because they are made through the primitive
	// factory.
	return getKind() == KIND_EO_PRIMITIVE;
    }

    public boolean isArray () {
      return getKind() == KIND_EO_ARRAY;
    }

    public boolean isClass () {
      return getKind() == KIND_EO_CLASS;
    }


    /**
     * These three are plain class types from Type.tClass, not EoType instances, so kind-based
     * checks do not apply to them.
     */
    public static Type javaLangClass = Type.tClass(EoType.idJavaLangClass);

    public static Type javaLangString = Type.tClass(EoType.idJavaLangString);

    public static Type javaLangObject = Type.tClass(EoType.idJavaLangObject);

    /**
     * The unknown, null and void descriptors share the primitive kind and signature path with the
     * numeric types.
     */
    public static Type unknown = makeEoType("unknown");

    public static Type eoNull = makeEoType("null");

    public static Type eoVoid = makeEoType("void");

    // from java source down

    public static Type eoBoolean = makeEoType("eoboolean");

    public static Type eoFloat = makeEoType("eofloat");

    public static Type eoDouble = makeEoType("eodouble");

    public static Type sb1 = makeEoType("eosb1");

    public static Type sb2 = makeEoType("eosb2");

    public static Type sb4 = makeEoType("eosb4");

    public static Type sb8 = makeEoType("eosb8");

    /**
     * Class-kind descriptors. javaTypeToJonType uses them for Object and Class, and typeWide uses
     * object for every reference.
     */
    public static Type object = makeClassType("jtc_object");

    public static Type joeClass = makeClassType("joe_class*");
    public static Type text2 = makeEoType("eounitext");

    /**
     * Array descriptors. Each name ends in "*", which becomes part of the signature.
     */
    public static Type nullArray = makeArrayType("nullarray*");

    public static Type boolArray = makeArrayType("eoblarray*");

    public static Type sb1Array = makeArrayType("eosb1array*");

    public static Type dbcharArray = makeArrayType("eodbchararray*");

    public static Type sb2Array = makeArrayType("eosb2array*");

    public static Type sb4Array = makeArrayType("eosb4array*");

    public static Type sb8Array = makeArrayType("eosb8array*");

    public static Type floatArray = makeArrayType("eofltarray*");

    public static Type doubleArray = makeArrayType("eodblarray*");

    public static Type typedArray = makeArrayType("eotypedarray*");

    public static Type javaObjectArray =
        makeArrayType("eojava_object_array*");

    public static Type javaScalarArray =
        makeArrayType("eojava_scalar_array*");

    public static Type unknownArray =  makeArrayType("unknownarray*");

    // EoTypes for shared space locations

    public static EoType eoBooleanShared = makeSharedPrimitiveType("eosboolean");

    public static EoType eoFloatShared = makeSharedPrimitiveType("eosfloat");

    public static EoType eoDoubleShared = makeSharedPrimitiveType("eosdouble");

    public static EoType sb1Shared =  makeSharedPrimitiveType("eossb1");

    public static EoType sb2Shared =  makeSharedPrimitiveType("eossb2");

    public static EoType sb4Shared =  makeSharedPrimitiveType("eossb4");

    public static EoType sb8Shared =  makeSharedPrimitiveType("eossb8");

    public static EoType objectShared =  makeSharedPrimitiveType("eosref");

    public static EoType text2Shared =  makeSharedPrimitiveType("eosunitext");


    /**
     * Translated types table.<br>
     */

    private static Hashtable translatedClassTypeTable = null;

    /**
     * Created once on first use and then returned as the same table. Keys are Java class types and
     * values are EoTypes.
     */
    public static Hashtable getTranslatedClassTypeTable() {
        if (translatedClassTypeTable == null) {
            translatedClassTypeTable = computeTranslatedClassTypeTable();
        }
        return translatedClassTypeTable;
    }

    protected static Hashtable computeTranslatedClassTypeTable() {
        return new Hashtable();
    }

    /**
     * Type table for Jon system class types specified in
     * SystemNativeMethodInfo.java.
     */


    private static Hashtable jonSystemClassTypeTable = null;

    public static Hashtable getJonSystemClassTypeTable() {
        if (jonSystemClassTypeTable == null) {
            jonSystemClassTypeTable = computeJonSystemClassTypeTable();
        }
        return jonSystemClassTypeTable;
    }

    /**
     * Pairs javaClasses[i] with cClasses[i] by index, so cClasses must be at least as long as
     * javaClasses. Each key is the class type for the Java name, and the value is a class-kind
     * EoType named after the C class plus "*". A repeated Java name overwrites the earlier entry.
     */
    protected static Hashtable computeJonSystemClassTypeTable() {
        Hashtable table = new Hashtable();
        for(int i = 0, c = SystemNativeMethodInfo.javaClasses.length; i < c; i++) {
            if(table.get(SystemNativeMethodInfo.javaClasses[i]) != null) ;
            table.put(Type.tClass(Identifier.lookup(""+
                                                    SystemNativeMethodInfo.javaClasses[i])),
                      makeClassType(SystemNativeMethodInfo.cClasses[i] + "*"));
        }
        return table;
    }


    /**
     * Returns the cached descriptor if one exists. Otherwise it builds a "jtcstruct_" class
     * descriptor and stores it, so repeated lookups of one class type return the same instance.
     */
    private static EoType javaClassTypeToTranslatedType(Type type) {
	Object result = getTranslatedClassTypeTable().get(type);
        if (result != null && result instanceof EoType) {
            return (EoType) result;
        }

        EoType eotype = makeClassType(type);
        getTranslatedClassTypeTable().put(type, eotype);
        return eotype;
    }

    /**
     * Returns null for any class not in the system table, so callers must handle a null result.
     */
    private static EoType javaClassTypeToJonSystemType(Type type) {
        Object result = getJonSystemClassTypeTable().get(type);
        if(result != null && result instanceof EoType)
            return (EoType) result;
        return null;    // not a Jon system class
    }

    // given a java type, return an oj equivalent type
    public static Type type(Type type) {
        // Maps each Java type code to its descriptor: char to text2, int to sb4, arrays through
        // arrayType and classes through the translated-class cache. An unlisted code throws
        // CompilerError.
        switch (type.getTypeCode())   {
	  case Type.TC_BOOLEAN:
	    return (EoType) eoBoolean;
	  case Type.TC_BYTE:
	    return (EoType) sb1;
	  case Type.TC_CHAR:
	    return (EoType) text2;
	  case Type.TC_SHORT:
	    return (EoType) sb2;
	  case Type.TC_INT:
	    return (EoType) sb4;
	  case Type.TC_LONG:
	    return (EoType) sb8;
	  case Type.TC_FLOAT:
	    return (EoType) eoFloat;
	  case Type.TC_DOUBLE:
	    return (EoType) eoDouble;
	  case Type.TC_NULL:
	    return (EoType) eoNull;
	  case Type.TC_ARRAY:
	    return (EoType) arrayType(type);
	  case Type.TC_CLASS:
	    return javaClassTypeToTranslatedType(type);
	  case Type.TC_VOID:
	    return (EoType) eoVoid;
	  default:
	    throw new CompilerError("Bad Type " + type);
        }
    }

    // given a java type, return an oj equivalent instance field type

    public static EoType javaTypeToInstanceFieldType(Type type) {

        // Same mapping as type() except that boolean and byte give their shared variants. The
        // other codes give the non-shared descriptors.
        switch (type.getTypeCode())   {
	  case Type.TC_BOOLEAN:
	    return eoBooleanShared;
	  case Type.TC_BYTE:
	    return sb1Shared;
	  case Type.TC_CHAR:
	    return (EoType) text2;
	  case Type.TC_SHORT:
	    return (EoType) sb2;
	  case Type.TC_INT:
	    return (EoType) sb4;
	  case Type.TC_LONG:
	    return (EoType) sb8;
	  case Type.TC_FLOAT:
	    return (EoType) eoFloat;
	  case Type.TC_DOUBLE:
	    return (EoType) eoDouble;
	  case Type.TC_NULL:
	    return (EoType) eoNull;
	  case Type.TC_ARRAY:
	    return (EoType) arrayType(type);
	  case Type.TC_CLASS:
	    return javaClassTypeToTranslatedType(type);
	  case Type.TC_VOID:
	    return (EoType) eoVoid;
          default:
	    throw new CompilerError("Bad Type " + type);
       }
    }


    // given a java type, return an oj equivalent type

    public static EoType javaTypeToJonType(Type type) {

        // Differs from type() only for classes. Object and Class are matched by reference and get
        // their own descriptors. Any other class is looked up in the system table and may yield
        // null.
        switch (type.getTypeCode())   {
	  case Type.TC_BOOLEAN:
	    return (EoType) eoBoolean;
	  case Type.TC_BYTE:
	    return (EoType) sb1;
	  case Type.TC_CHAR:
	    return (EoType) text2;
	  case Type.TC_SHORT:
	    return (EoType) sb2;
	  case Type.TC_INT:
	    return (EoType) sb4;
	  case Type.TC_LONG:
	    return (EoType) sb8;
	  case Type.TC_FLOAT:
	    return (EoType) eoFloat;
	  case Type.TC_DOUBLE:
	    return (EoType) eoDouble;
	  case Type.TC_NULL:
	    return (EoType) eoNull;
	  case Type.TC_ARRAY:
	    return (EoType) arrayType(type);
	  case Type.TC_CLASS:
            // java.lang.Object and java.lang.Class have their own types
            if(type == tObject) {
                return (EoType) object;
            }
            else if (type == javaLangClass) {
                return (EoType) joeClass;
            }
            else
                return javaClassTypeToJonSystemType(type);
	  case Type.TC_VOID:
	    return (EoType) eoVoid;
	default:
	    throw new CompilerError("Bad Type " + type);
        }
    }

    /**
     * Counts void and null as primitive and arrays and classes as not. Other codes throw
     * CompilerError.
     */
    public static boolean javaTypeisPrimitive(Type type) {
        switch (type.getTypeCode())   {
	  case Type.TC_BOOLEAN:
	  case Type.TC_BYTE:
	  case Type.TC_CHAR:
	  case Type.TC_SHORT:
	  case Type.TC_INT:
	  case Type.TC_LONG:
	  case Type.TC_FLOAT:
	  case Type.TC_DOUBLE:
          case Type.TC_VOID:
          case Type.TC_NULL:
            return(true);
	  case Type.TC_ARRAY:
	  case Type.TC_CLASS:
            return(false);
        default:
	    throw new CompilerError("Bad Type " + type);
        }
    }


    // given a java type, return an oj shared space storage type

    public static EoType javaTypeToSharedSpaceEoType(Type type) {

        // Has no case for null or void, so those throw CompilerError. Arrays and classes both
        // become objectShared.
        switch (type.getTypeCode())   {
	  case Type.TC_BOOLEAN:
	    return eoBooleanShared;
	  case Type.TC_BYTE:
	    return sb1Shared;
	  case Type.TC_CHAR:
	    return (EoType) text2Shared;
	  case Type.TC_SHORT:
	    return (EoType) sb2Shared;
	  case Type.TC_INT:
	    return (EoType) sb4Shared;
	  case Type.TC_LONG:
	    return (EoType) sb8Shared;
	  case Type.TC_FLOAT:
	    return (EoType) eoFloatShared;
	  case Type.TC_DOUBLE:
	    return (EoType) eoDoubleShared;
	  case Type.TC_ARRAY:
	    return (EoType) objectShared;
	  case Type.TC_CLASS:
	    return (EoType) objectShared;
	default:
	    throw new CompilerError("Bad Type " + type);
        }
    }

    /**
     * Gives the storage width of each shared-space type, with references counted as 4. For
     * example, char gives 2 and double gives 8. Null and void throw.
     */
    public static int javaTypeToSharedSpaceEoTypeSize(Type type) {
        switch (type.getTypeCode())   {
	  case Type.TC_BOOLEAN:
	  case Type.TC_BYTE:
	    return(1);
	  case Type.TC_CHAR:
	  case Type.TC_SHORT:
	    return (2);
	  case Type.TC_INT:
	  case Type.TC_FLOAT:
	  case Type.TC_ARRAY:
	  case Type.TC_CLASS:
	    return (4);
	  case Type.TC_LONG:
	  case Type.TC_DOUBLE:
	    return (8);
	  default:
	    throw new CompilerError("Bad Type " + type);
        }
    }

    /**
     * Alignment equals size, so a long is aligned to 8 and a short to 2.
     */
    public static int javaTypeToSharedSpaceEoTypeAlignment(Type type) {
        return(javaTypeToSharedSpaceEoTypeSize (type));
    }

    /**
     * Converts element by element with type() into a new array of the same length. An empty input
     * gives an empty array.
     */
    public static Type[] types(Type[] types) {
	int n = types.length;
	Type[] result  = new Type[n];
	for (int i = 0; i < n; i++) {
	    result[i] = type(types[i]);
	}
	return result;
    }

    /**
     * Widens every integral type narrower than long to sb4, so char and boolean both give sb4.
     * Long stays sb8, and arrays and classes become the generic object descriptor.
     */
    public static Type typeWide(Type type) {
        switch (type.getTypeCode())   {
	  case Type.TC_BOOLEAN:
	    return sb4;
	  case Type.TC_BYTE:
	    return sb4;
	  case Type.TC_CHAR:
	    return sb4;
	  case Type.TC_SHORT:
	    return sb4;
	  case Type.TC_INT:
	    return sb4;
	  case Type.TC_LONG:
	    return sb8;
	  case Type.TC_FLOAT:
	    return (EoType) eoFloat;
	  case Type.TC_DOUBLE:
	    return (EoType) eoDouble;
	  case Type.TC_NULL:
	    return (EoType) eoNull;
	  case Type.TC_ARRAY:
	    return (EoType) object;
	  case Type.TC_CLASS:
	    return (EoType) object;
	  case Type.TC_VOID:
	    return (EoType) eoVoid;
	default:
	    throw new CompilerError("Bad Type " + type);
        }

    }

    /**
     * Same as types() but uses typeWide for each element.
     */
    public static Type[] typesWide(Type[] types) {
	int n = types.length;
	Type[] result  = new Type[n];
	for (int i = 0; i < n; i++) {
	    result[i] = typeWide(types[i]);
	}
	return result;
    }

    private static String classTypeString (Type type) {
	return JavaName.toC(type.getClassName().toString());
    }

    /**
     * Builds a new descriptor on every call. Reuse comes from the cache in
     * javaClassTypeToTranslatedType.
     */
    private static EoType makeClassType(Type type) {
      return makeClassType ("jtcstruct_"+classTypeString(type)+"*");
    }

    // Given a java array type, return the EoType representation for
    // that array

    public static Type arrayType (Type type) {
      // Works from the element type. For example, int[] gives sb4Array, and int[][] has element
      // int[], which leads to javaScalarArray.
      return javaElementTypeToArrayType (type.getElementType());
    }

     // Given a java element type, return the EoType representation for
     // arrays of that element

    public static Type javaElementTypeToArrayType (Type type) {

        // Any class element, whatever the class, maps to typedArray. An array element passes its
        // own element type to the multi-dimensional routine.
        switch (type.getTypeCode())   {
	  case Type.TC_BOOLEAN:
	    return boolArray;
	  case Type.TC_BYTE:
	    return sb1Array;
	  case Type.TC_CHAR:
	    return dbcharArray;
	  case Type.TC_SHORT:
	    return sb2Array;
	  case Type.TC_INT:
	    return sb4Array;
	  case Type.TC_LONG:
	    return sb8Array;
	  case Type.TC_FLOAT:
	    return floatArray;
	  case Type.TC_DOUBLE:
	    return doubleArray;
	  case Type.TC_NULL:
	    return nullArray;
	  case Type.TC_ARRAY:
	    return javaMultiArrayElementTypeToArrayType (type.getElementType());
	  case Type.TC_CLASS:
	    return typedArray;
	default:
	    throw new CompilerError("Bad Type " + type);
        }
    }

     // Given a java element type, return the EoType representation for
     // arrays of that element

    private static Type javaMultiArrayElementTypeToArrayType (Type type) {

      // Walks down nested element types until a scalar or class is reached. For example,
      // String[][][] passes String[] here, which recurses to String and gives javaObjectArray.
      // Null or void elements throw.
      switch (type.getTypeCode())   {
          case Type.TC_BOOLEAN:
          case Type.TC_BYTE:
          case Type.TC_CHAR:
          case Type.TC_SHORT:
          case Type.TC_INT:
          case Type.TC_LONG:
          case Type.TC_FLOAT:
          case Type.TC_DOUBLE:
              return javaScalarArray;
          case Type.TC_ARRAY:
              return javaMultiArrayElementTypeToArrayType (type.getElementType());
          case Type.TC_CLASS:
              return javaObjectArray;
          default:
              throw new CompilerError("Bad Type " + type);
      }
    }

    //
    // Given an expression, if the expression type need a cast to Type
    // for validity purposes, return an appropriate cast expression
    // else return the original expression
    //

    public static Expression castTo (Type type, Expression output) {
	// Long, double and float descriptors are matched by reference and returned unchanged. Every
	// other type is wrapped in a cast whose target identifier is the type's name, at position 0.
	if ((type == sb8) || (type == eoDouble) || (type == eoFloat)) {
	    return output;
	}
	Identifier typeIdentifier =  Identifier.lookup(""+
						       Identifier.lookup (type.getName()));
	return new CastExpression
	    (0, new IdentifierExpression (0, typeIdentifier), output);
    }

     // Main routine for debugging

    public static void main(String args[]) {
        // Reads commands until end of input or a blank line. "primitives" prints the values of the
        // translated-class table, which nothing in this loop fills, so a fresh run prints nothing.
        // Exceptions are ignored and the prompt repeats.
        while (true) {
            System.out.print("eotypes> "); System.out.flush();
            DataInputStream in = new DataInputStream(System.in);
            try
            {
                String line = in.readLine();
                if (line == null || line.equals(""))  break;
                if (line.equals("primitives")) {
                    Enumeration e = getTranslatedClassTypeTable().elements();
                    while (e.hasMoreElements()) {
                        Type t = (Type) e.nextElement();
                        System.out.println("-- t: " + t);
                    }
                }
            }
            catch (Exception e)
            {}
        }
    }

}
