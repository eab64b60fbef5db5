/*
 * Represents the flow state at the head of a jump target during data-flow analysis. It keeps the
 * incoming state and returns itself as the in-flow. Its unionWith returns null, and combineWith
 * merges other states into it after checking that their operand stacks match. Several steps print
 * trace lines to standard output.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.CompilerError;

class HeaderFlowStateWithFlowValues extends FlowStateWithFlowValues {
    FlowStateWithFlowValues in;
    /**
     * istate is passed to the superclass constructor and also kept in "in".
     */
    public HeaderFlowStateWithFlowValues(FlowStateWithFlowValues istate) {
		super(istate);
	System.out.println( "-- HeaderFlowStateWithFlowValues() ");
		in=istate;
    }
    /**
     * A header state computes no union; always returns null.
     */
    public FlowState unionWith(FlowState s) {
	return null;
    }
    public boolean doesElaborateWalkIsRedundant(Instruction instruction) {
		// The answer is true for every instruction; an instruction that is not a jump target is
		// only logged.
		if (!instruction.isJumpTarget()) {
			System.out.println("-- HeaderFlowStateWithFlowValues doesElaborateWalkIsRedundant expects a jump target instruction:"+instruction);
		}	
		return true;
	}
	/***
     * computeInFlow() returns the state that will be in-flow to the next instruction;
     * here it is `this' itself.
     */
    public FlowState computeInFlow(DataFlowWalker walker) {
		return this;
	}

	public void combineWith(FlowState s) {
		// The superclass merge runs first. The following checks raise a CompilerError when the
		// other state is null or its stack types differ, for example "I" against "J" as reported
		// by getStackTypeString.
		super.merge(s);
		System.out.println( "-- FlowStateWithFlowValues combineWith: ");
		FlowStateWithFlowValues other = (FlowStateWithFlowValues)s;
		if (other==null) throw new CompilerError("FlowStateWithFlowValues merge stack should not be null");
		if (!equalsStack(other)) {
			throw new CompilerError("FlowStateWithFlowValues merge different stack(in!=out): "+getStackTypeString()+"!="+other.getStackTypeString());
		}
		String oldInStr=this.toString();
		System.out.println( "-- oldInStr: "+oldInStr );
		String oldOutStr=other.toString();
		System.out.println( "-- oldOutStr: "+oldOutStr );
		if (false && Debug.flowstate) {
			System.out.print("\nMERGE OUT:"+oldOutStr);
			System.out.print("\nMERGE  IN:"+oldInStr);
			System.out.print("\nMERGE ***:"+this.toString());
		}
	}
}
