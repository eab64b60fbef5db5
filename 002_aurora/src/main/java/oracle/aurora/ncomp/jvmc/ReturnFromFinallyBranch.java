/*
 * Handles the ret instruction that ends a finally subroutine. It reads the local-variable index
 * holding the saved return address and emits a dispatch that jumps back to the right jsr caller.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Statement;

class ReturnFromFinallyBranch extends Return {
  int variableIndex;
  ReturnFromFinallyBranch() {
    // Opcode 169 is the JVM ret. Its length of 2 covers the one-byte local index that extract
    // reads.
    opcode = new Opcode(169, 
			"ret", OpcodeSignature.make(0, ""), 2);
  }

  Instruction extract(ByteCode code) {
    super.extract(code);
    // The index is read unsigned, covering locals 0 to 255.
    variableIndex = code.ub1();
    return this;
  }

  void walk(InstructionFlowWalker walker) {
    // With Debug.test1 set, a data-flow walk resumes at the instruction popped from the walker's
    // instruction stack, instead of following the default flow.
    if (Debug.test1) {
    if (walker instanceof DataFlowWalker) {
      DataFlowWalker dfWalker = (DataFlowWalker)walker;
      dfWalker.run(dfWalker.popInstructionStack(), null);
    }
    } else {super.walk(walker);}
  }

  // Emits a dispatch on the saved jsr return address back into the finally callers.
  public void inflate(CodeGenerator generator) {
    ExpressionStack args = new ExpressionStack(1);
    // The saved-pc name and the address local name both derive from variableIndex, so the same
    // index must be used where the jsr saved the address.
    args.push(generator.makeArgument("i_jsr_saved_pc_" + variableIndex));
    args.push(generator.makeArgument(Utilities.VariableName("a", variableIndex, generator.getFlow())));
    generator.inflateInstructionFinally(args.toArray(),inflateBody(generator));
  }
  protected Statement[] inflateBody(CodeGenerator generator) {
    return generator.getFinallyDispatchStatements(variableIndex);
  }
}
