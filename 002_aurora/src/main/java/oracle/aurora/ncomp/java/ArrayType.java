package oracle.aurora.ncomp.java;

/**
 * The type of an array.
 */
public class ArrayType extends Type {
    Type elemType;

    ArrayType(String typeSig, Type elemType) {
	super(TC_ARRAY, typeSig);
	this.elemType = elemType;
    }

    public Type getElementType() {
	return elemType;
    }

    /**
     * The element type followed by [], e.g. "int[] a".
     */
    public String typeString(String id, boolean abbrev, boolean ret) {
	// Nested arrays recurse, so int[][] is built from "int[]" plus "[]".
	String s = elemType.typeString("", abbrev, ret) + "[]";
	// An empty id gives the type alone, with no trailing space.
	return (id.length() == 0) ? s : (s + " " + id);
    }
}
