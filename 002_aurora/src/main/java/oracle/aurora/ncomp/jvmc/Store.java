/*
 * Models a local-variable store bytecode. It decodes an optional one-byte slot index and records
 * the popped stack value against that slot in the data-flow state. It then renders the store as an
 * assignment, either printed as C-like text or handed to the code generator.
 */
package oracle.aurora.ncomp.jvmc;

class Store extends Instruction {
	Store(int opcode, int length, int pop,
		   String T, String kindName, int index) {
		this.opcode = new Opcode(opcode, kindName, OpcodeSignature.make(pop, ""), length);
		this.index = index;
		this.type = T;
	}

	/**
	 * This form never sets type, so it stays null.
	 */
	Store(int opcode, int length, int pop,
		   String kindName, int index) {
		this.opcode = new Opcode(opcode, kindName, OpcodeSignature.make(pop, ""), length);
		this.index = index;
	}

	int index;
	String type;

	Instruction extract(ByteCode bytecode) {
		super.extract(bytecode);
		// Length 1 keeps the constructor's index, length 2 reads the slot from the next unsigned
		// byte, and any other length is reported as an error.
		switch (opcode.getLength()) { 
		  case 1: break;
		  case 2: index = bytecode.ub1(); break;
		  default: Utilities.error("bad Store instruction argument");
		}
		return this;
	}

	FlowState eval(DataFlowWalker walker) {
		super.eval(walker);
		out.propagateStoreAttributes(in.height()-arity(), index, in, this);
		return out;
	}

	public String toString() {
		return super.toString()+" "+opcode.getPushValue()+" "+index;
	}

	public void mockC(InstructionFlow flow) {
		mockC_emitLabel();
		// stackp is the stack position of the value being stored: the incoming height minus the
		// opcode's pop count.
		int stackp = in.height()-opcode.getPop();
		System.out.print("\n    "+Utilities.VariableName(in.value(stackp), index, flow)+" = "+in.tempLocName(this, stackp, flow)+";");
		}
	
	public void inflate(CodeGenerator gen) {
		int stackp = in.height()-opcode.getPop();
		gen.inflateInstructionLoad(
			Utilities.VariableName(in.value(stackp), index, gen.getFlow()),
			in.tempLocName(this, stackp, gen.getFlow())
		);
		}

}
