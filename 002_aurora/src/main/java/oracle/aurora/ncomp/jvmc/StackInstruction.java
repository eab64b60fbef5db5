/*
 * Base for instructions that move stack slots rather than computing values. Its helpers emit plain
 * copies between temps of the incoming and outgoing states.
 */
package oracle.aurora.ncomp.jvmc;

// A StackInstruction is an instruction not flowing through FlowState.Temps

class StackInstruction extends Instruction {

    StackInstruction(int n,  int popped,  String pushed, String mnemonic) {
        opcode = new Opcode(n, mnemonic, 
				  OpcodeSignature.make(popped, pushed),1);
    }
    StackInstruction(int n,  String pushed, String mnemonic) {
	this( n, 0, pushed, mnemonic );
    }
    public void mockC(InstructionFlow flow) {
	mockC_emitLabel();
	mockC_primary(flow);
    }
    /**
     * Every stack instruction ends the current data-flow run.
     */
    protected boolean isFlowBreaker(DataFlowWalker walker) {
	return true;
    }
    protected void mockC_primary(InstructionFlow flow) {}
    
    protected void inflateCopy(int destIndex, int srcIndex, CodeGenerator generator) {
	InstructionFlow flow = generator.getFlow();
	// Trailing-argument locations take the next index, so the copy reads and writes the slot that
	// actually holds the value.
	if (in.isTrailingArgLocation(srcIndex))
	    srcIndex++;
	if (out.isTrailingArgLocation(destIndex))
	    destIndex++;
	generator.inflateInstructionLoad(out.tempArgName(destIndex, flow), in.tempArgName(srcIndex, flow));
    }

    // Copies one slot to another within the given state.
    protected void inflateSlide(int destIndex, int srcIndex, FlowState state, CodeGenerator generator) {
	InstructionFlow flow = generator.getFlow();
	generator.inflateInstructionLoad(state.tempArgName(destIndex, flow), state.tempArgName(srcIndex, flow));
    }
    
}
