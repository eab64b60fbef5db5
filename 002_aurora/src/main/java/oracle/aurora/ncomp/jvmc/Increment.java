/*
 * Models the iinc bytecode (opcode 0x84, three bytes long): it reads a local variable index and a
 * signed step, then emits the matching C statement.
 */
package oracle.aurora.ncomp.jvmc;

/** 
 a class to keep track of <increment> instruction bytecode
*/
class Increment extends Instruction {
    Increment() {
	super();
	opcode=new Opcode(0x84, "iinc", OpcodeSignature.make(0, ""), 3);
    }

    int variableIndex;
    int value;
    // post: variableIndex,value made from bytecode
    // ret: this
    Instruction extract(ByteCode bc) {
	// After the opcode, one unsigned byte gives the variable index (0 to 255) and one signed byte
	// gives the step (-128 to 127). For example, bytes 05 FF mean variable 5 changes by -1.
	super.extract(bc);
	variableIndex = bc.ub1();
	value = bc.sb1();
	return this;
    }

    public String toString() { return super.toString()+" "+variableIndex+" "+value; }

    protected
    boolean isFlowBreaker(DataFlowWalker flow) { return true; }

    public
    void mockC(InstructionFlow flow) {
	mockC_emitLabel();

	// Only a step of 1 prints as "++". Any other value, including 0 and negatives, prints as "+=
	// value", for example "+= -1".
	if (value == 1) {
	    System.out.print("\n    "+Utilities.VariableName("i",variableIndex,flow)+"++;");
	} else {
	    System.out.print("\n    "+Utilities.VariableName("i",variableIndex,flow)+" += "+value+";");
	}
    }

    public
    void inflate(CodeGenerator codeGen) {
	// The variable name uses the "i" prefix and is resolved against the code generator's flow.
	codeGen.inflateInstructionIncrement(Utilities.VariableName("i",variableIndex,codeGen.getFlow()), value);
    }
}
