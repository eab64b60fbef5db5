package oracle.aurora.ncomp.asm;

import oracle.aurora.ncomp.java.Constants;

/**
 * One instruction of a method's code: where it comes from in the source, its opcode and its
 * operand (a Label for a branch, a constant for ldc, ...). The instructions of a method are
 * chained through next.
 */
public class Instruction implements Constants {
    int where;
    int opc;
    Object value;
    Instruction next;

    public Instruction(int where, int opc, Object value) {
	this.where = where;
	this.opc = opc;
	this.value = value;
    }
}
