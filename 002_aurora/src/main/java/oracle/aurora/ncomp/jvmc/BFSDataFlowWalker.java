/*
 * Data flow walker that explores branches breadth-first. Instead of following a target at once,
 * run queues a walker spawned for it at the end of the engine's work list and returns. spawn()
 * gives a new walker a replicated Java state while sharing this walker's instructionStack.
 */
package oracle.aurora.ncomp.jvmc;

/** Breadth-first variation of the data flow walker **/


class     BFSDataFlowWalker extends DataFlowWalker {

  BFSDataFlowWalker(InstructionFlow flow, FlowState start) {
    super(flow, start);
  }

  DataFlowWalker spawn() {

     BFSDataFlowWalker spawned =
           (BFSDataFlowWalker)(getEngine().makeNew(getFlow(), getJavaState().replicate(), getStart()));
      spawned.instructionStack = instructionStack; 
      return spawned;
  }

  public Instruction run(Instruction to, Instruction from) {
     System.out.println("-- Enter run " + " from: " + from + " to: " + to);
     getEngine().getWorkList().addLast(spawn(to));
     return to;
  }

  public String toString() {    
    return "{BFSDFWalker " + hashCode() + super.toString() + "}";
  }

}
