package oracle.aurora.ncomp.asm;

import oracle.aurora.ncomp.java.Constants;

/**
 * Collects the code of a method, in order, as the tree generates it.
 */
public class Assembler implements Constants {
    Instruction first = new Label();
    Instruction last = first;

    /**
     * Append an instruction, or a label to mark the place.
     */
    public void add(Instruction inst) {
	if (inst != null) {
	    last.next = inst;
	    last = inst;
	}
    }

    public void add(int where, int opc) {
	add(new Instruction(where, opc, null));
    }

    public void add(int where, int opc, Object value) {
	add(new Instruction(where, opc, value));
    }
}
