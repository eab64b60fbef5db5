package oracle.aurora.ncomp.asm;

import oracle.aurora.ncomp.java.Type;

/**
 * The operand of multianewarray: the array type and how many dimensions are given.
 */
public final class ArrayData {
    Type type;
    /**
     * The dimensions given on the stack. balance pops this many and pushes one array, so 3 gives
     * -2.
     */
    int nargs;

    public ArrayData(Type type, int nargs) {
	this.type = type;
	this.nargs = nargs;
    }
}
