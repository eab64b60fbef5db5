package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;

import oracle.aurora.ncomp.java.Environment;

/**
 * Implementation of constant pool data taken from a string literal.
 *
 */

final
class StringConstantData extends ConstantPoolData {
    String str;

    /**
     * Create a new constant pool data item with the specified string.
     * @param pool Contants pool for this data
     * @param str String that defines this constant
     */
    StringConstantData(ConstantPool pool, String str) {
        this.str = str;
    }

    /**
     * Write out the data of this constant entry
     * @param env Environment
     * @param out Where the data should be written to
     * @param pool Constant pool for this data
     */
    void write(Environment env, DataOutputStream out, ConstantPool pool)
        throws IOException
    {
        // writeUTF writes a two-byte length followed by modified UTF-8 bytes, so the encoded
        // string must fit in 65535 bytes or an exception is thrown.
        out.writeByte(CONSTANT_UTF8);
        out.writeUTF(str);
    }

    /**
     * Defines sort order for constants
     */
    int order() {
	// Strings sort into group 4, after the numeric groups 0 and 3.
	return 4;
    }

    public String toString() {
	// This throws a NullPointerException when str is null.
	return "StringConstantData[" + str + "]=" + str.hashCode();
    }
}
