package oracle.aurora.ncomp.jvmc;

/**
 * What an instruction does to the operand stack: the count of slots it pops, and the types it
 * pushes, one letter a slot ("i", "a", or "xd" for a two-slot double).
 */
class OpcodeSignature {
    private final int pop;
    private final String push;

    private OpcodeSignature(int pop, String push) {
	this.pop  = pop;
	// A null push list is kept as the empty string, so getPush and toString never return null.
	this.push = push == null ? "" : push;
    }

    static OpcodeSignature make(int pop, String pushTypes) {
	return new OpcodeSignature(pop, pushTypes);
    }

    int getPop() {
	return pop;
    }

    String getPush() {
	return push;
    }

    public String toString() {
	// For example, make(2, "i") prints as "(2)i" and make(0, null) as "(0)".
	return "(" + pop + ")" + push;
    }
}
