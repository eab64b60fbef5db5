package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;

class JumpSubroutine extends AlwaysBranch {
JumpSubroutine (int opcodeInt, 
               int length, /* not width, for JumpSubroutine */
               String mnemonic, String opcodeSpec) {
  super (opcodeInt, length, mnemonic, opcodeSpec);
}

private JumpSubroutineHandler jumpHandler = null;

public JumpSubroutineHandler getJumpHandler () {
  if (jumpHandler == null)
       jumpHandler = computeJumpHandler();
  return jumpHandler;
}

protected JumpSubroutineHandler computeJumpHandler() {
  return new JumpSubroutineHandler();
}

Instruction extract (ByteCode code) {
  super.extract (code);
  return getJumpHandler().extract (code, this);
}

void walk (InstructionFlowWalker walker) {
  // For data flow, the fall-through continues with the pushed return address, while the subroutine
  // body is walked from a state with that address popped.
  if (!Debug.nosupressjsrpush && walker instanceof DataFlowWalker) {
    // Walk the subroutine with a spawned walker whose state has the
    // pushed return address popped off again.
    super.walk (walker);
    DataFlowWalker subroutineWalker = ((DataFlowWalker) walker).spawn().spawn();
    subroutineWalker.getJavaState().pop();
    getJumpHandler ().walk (subroutineWalker, this);
  }
  else {
    getJumpHandler ().walk (walker, this);
    super.walk (walker);
  }
}

protected void addOperands (CodeGenerator G, ExpressionStack operands) {
    int firstPopped = in.height() - arity();
    addOperands (getJumpHandler(), firstPopped, where, G, operands);
}

public static int findPCHolderLocalVarIndex (Instruction I) {
  // Assumes the instruction right after the jsr is a Store that saves the return address; any
  // other instruction causes a ClassCastException.
  return ((Store) I.getNext()).index;
}

static String makeJSRHolderVariable (CodeGenerator G, int index) {
  // The name is tied to the local variable index, so every jsr saving to the same local shares one
  // holder temp.
  String name = "i_jsr_saved_pc_" + index;
  G.getFlow().getTemps().collectTemp (name, 'i', index);
  return name;
  }

protected Identifier operatorName (CodeGenerator G) {
    return operatorName (this, G);
}

static void addOperands (JumpSubroutineHandler T, int firstPopped, Instruction I, 
                         CodeGenerator G, ExpressionStack args) {
// Produce this as a runtime variable to stand the place of the return value that
// we have to save while we're in the subroutine.
  String holderName = makeJSRHolderVariable (G, findPCHolderLocalVarIndex (I));
  int nextPc = T.getSubroutineReturnTarget().getPC();
  // The operands are the holder, the return PC and this instruction's label, in that order.
  args.push (G.makeArgument (holderName)).push (G.makeArgument (nextPc))
      .push (G.makeArgument (I.makeLabelName()));        
}

public void inflate(CodeGenerator G) { 
  inflate (this, G);
}
}
