package oracle.aurora.ncomp.jvmc;

/**
 * The markers that the exception table puts into the flow around a try block. They are inserted
 * after the data flow, so they count as reached when made.
 */
class TryFlow extends Instruction {
    TryFlow(String mnemonic) {
        // A marker neither pops nor pushes anything on the operand stack.
        opcode = new Opcode(0, mnemonic, OpcodeSignature.make(0, ""), 1);
        isReached(true);
    }

    /**
     * The first instruction from i on that is still linked into the flow.
     */
    Instruction locateAttached(Instruction i) {
        // Detached instructions are skipped. The result is null when i is null or when no
        // instruction from i on is attached.
        while (i != null && !i.isAttached())
            i = i.getNext();
        return i;
    }
}
