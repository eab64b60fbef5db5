package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;

import oracle.aurora.ncomp.java.Environment;

/**
 * Implementation of constant pool data taken from a long, float, int,
 * or double data.
 *
 */

final
class NumberConstantData extends ConstantPoolData {
    Number num;

    /**
     * Create a new constant pool data item with the specified number.
     * @param pool Contants pool for this data
     * @param num Number that defines this constant
     */
    NumberConstantData(ConstantPool pool, Number num) {
        this.num = num;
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
        // Exactly one tag byte is written per entry, and a Number of any other class writes
        // nothing at all.
        if (num instanceof Integer) {
            out.writeByte(CONSTANT_INTEGER);
            out.writeInt(num.intValue());
        } else if (num instanceof Long) {
            out.writeByte(CONSTANT_LONG);
            out.writeLong(num.longValue());
        } else if (num instanceof Float) {
            out.writeByte(CONSTANT_FLOAT);
            out.writeFloat(num.floatValue());
        } else if (num instanceof Double) {
            out.writeByte(CONSTANT_DOUBLE);
            out.writeDouble(num.doubleValue());
        }
    }

    /**
     * Defines sort order for constants
     */
    int order() {
	// Single-slot numbers sort into group 0 and two-slot numbers into group 3, so the wide entries
	// are kept together after the narrow ones.
	return width() == 1 ? 0 : 3;
    }

    /**
     * How wide this constant really is
     */
    int width() {
	// Long and double constants take two constant pool slots, so the next entry's index has to
	// skip one.
	return (num instanceof Double ||
		num instanceof Long) ? 2 : 1;
    }
}
