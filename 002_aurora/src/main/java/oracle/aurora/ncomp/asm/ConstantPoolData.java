package oracle.aurora.ncomp.asm;

import java.io.DataOutputStream;
import java.io.IOException;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;

/**
 * An entry of the constant pool of a class being written. The pool gives each entry its
 * index when it is written; entries are grouped by order(), so that the constants that ldc
 * loads get the low indexes.
 */
abstract class ConstantPoolData implements Constants {
    /**
     * The index of the entry in the pool; 0 until the pool is numbered.
     */
    int index;

    /**
     * Write the entry, with its tag.
     */
    abstract void write(Environment env, DataOutputStream out, ConstantPool pool)
	throws IOException;

    /**
     * The group of the entry: lower groups come first in the pool.
     */
    int order() {
	// Group 0 is numbered first.
	return 0;
    }

    /**
     * How many pool slots the entry takes.
     */
    int width() {
	// An entry of width 2 takes two indexes, and the pool skips the second when numbering the
	// next.
	return 1;
    }
}
