package oracle.aurora.ncomp.asm;

/**
 * A place in the code that branches go to; added to the code like an instruction.
 */
public class Label extends Instruction {
    /**
     * The pseudo opcode of a label
     */
    static final int opc_label = -1;

    public Label() {
	super(0, opc_label, null);
    }
}
