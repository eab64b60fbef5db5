/*
 * Defines a branch whose opcode takes two operands and draws its macro target and op name from the
 * given target form, while addOperands contributes nothing.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;

/**
  * Compare-and-branch instruction.
  */

class CompareBranch extends Branch {

    CompareBranch(int val, String name, InstructionTargetForm tgt) {
	// two operands
	opcode = new Opcode(val, name,
			    OpcodeSignature.make(2, ""),
			    3,
			    tgt,
			    tgt.getOpName());
    }

    /**
      * Adds no operands.
      */
    protected
    void addOperands(CodeGenerator    flow, ExpressionStack ops) {
    }

}
