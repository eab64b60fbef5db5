package oracle.aurora.ncomp.jvmc;

/**
 * Pop can either be the JVM pop or the JVM pop2 instruction depending 
 * upon how it is parameterized in the constructor.
 */
class Pop extends StackInstruction {

    /**
     * Constructs an instance of Pop.
     *
     * @param code	opcode of the instruction
     * @param arity	the number of items this instruction pops from the
     *			Java VM's evalutaion stack
     * @param nm	mnemonic name of the instruction
     */
    Pop(int code, int arity, String nm) { 
	// Pop passes an empty push signature, so the instruction pushes nothing.
	super(code,arity,"",nm); 
    }

    /**
     * We do not consider an pop to an instruction which breaks flow.
     */
    protected boolean isFlowBreaker(DataFlowWalker walker) { 
	// Returning false means the walker's flow continues past the pop.
	return false; 
    }

    /**
     * Do nothing.  Defined so that this instruction does not dump stuff
     * on the screen.
     */
    protected void mockC_primary (InstructionFlow in){ 

    }

    /**
     * Do nothing.  pop and pop2 are irrelevant in the abstract
     * evaulation stack.
     */
    public void inflate(CodeGenerator g) { 

    }
}
