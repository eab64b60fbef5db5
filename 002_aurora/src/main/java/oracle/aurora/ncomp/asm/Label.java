package oracle.aurora.ncomp.asm;

/**
 * A place in the code that branches go to; added to the code like an instruction.
 */
public class Label extends Instruction {
    /**
     * The depth of the stack where the label is reached; -1 until the code is traced.
     */
    int depth = -1;

    public Label() {
	// Built as an instruction with opcode opc_label and a null value.
	super(0, opc_label, null);
    }
}
