/*
 * A return that pops pop operands, whose mnemonic is the given returnType.
 */
package oracle.aurora.ncomp.jvmc;

class ReturnValue extends Return {
    ReturnValue(int n, int pop, String returnType) {
	opcode = new Opcode(n, returnType, 
					  OpcodeSignature.make(pop, ""), 1);
    } 
}
