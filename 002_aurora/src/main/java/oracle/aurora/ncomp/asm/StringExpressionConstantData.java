package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.StringExpression;

/**
 * Implementation of constant pool data taken from a string expression.
 * This is a special case of string where the result gets read in as a
 * constant, as if it's a mini static constructor.
 *
 */

final
class StringExpressionConstantData extends ConstantPoolData {
    StringExpression str;

    /**
     * Create a new constant pool data item with the specified string.
     * @param pool Contants pool for this data
     * @param str String that defines this constant
     */
    StringExpressionConstantData(ConstantPool pool, StringExpression str) {
        this.str = str;
	// The string value is registered in the pool at construction time so that write can look up
	// its index later.
	pool.put(str.getValue());
    }

    /**
     * Write out the data of this constant entry
     * @param env Environment
     * @param out Where the data should be written to
     * @param pool Constant pool for this data
     */
    void write(final Environment env, final DataOutputStream out, final ConstantPool pool)
        throws IOException
    {
        // Tag 8 is followed by the two-byte pool index of the UTF8 entry that was registered in
        // the constructor.
        out.writeByte(8);
	// This relies on the put in the constructor, since index needs the value to already be in the
	// pool.
	out.writeShort(pool.index(str.getValue()));
    }

    /**
     * Defines sort order for constants
     */
    int order() {
	// These are special and so must be ordered separetly as a group
	return 0;
    }

    public String toString() {
	return "StringExpressionConstantData[" + str.getValue() + "]=" + str.getValue().hashCode();
    }
}
