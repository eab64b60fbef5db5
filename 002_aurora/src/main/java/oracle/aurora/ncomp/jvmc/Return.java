/*
 * Emits a method return as a runtime call named after the instruction's mnemonic, passing the
 * operands the instruction pops.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;

class Return extends Instruction {
    Return() {
    }
    Return(int n) {
	opcode = new Opcode(n, "return", 
					  OpcodeSignature.make(0, ""), 1);
    }
    /**
     * A return never falls through to the next instruction.
     */
    boolean hasImplicitFlow() {
	return false;
    }
    public void inflate(CodeGenerator generator) {
	int height = arity();
        ExpressionStack args = new ExpressionStack(height);
	collectTemps(height, generator, args);
	// The runtime entry comes from the upper-cased mnemonic, so a mnemonic of "return" gives
	// RETURN. The value-returning subclasses reuse this with their own mnemonics.
	generator.inflateInstructionReturn(JTCRuntime.make(opcode.getMnemonicName().toUpperCase()),
					     args.toArray());
    }
}
