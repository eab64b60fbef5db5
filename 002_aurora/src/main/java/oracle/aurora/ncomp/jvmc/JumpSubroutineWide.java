/*
 * Wide jump-to-subroutine instruction. A handler set in the constructor continues extraction after
 * the base extract and is walked before the ordinary branch walk. It also supplies the saved-PC
 * operands through JumpSubroutine.addOperands.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;

class JumpSubroutineWide extends AlwaysBranchWide {
JumpSubroutineWide (int opcodeInt, String mnemonic, String opcodeSpec) {
  super (opcodeInt, mnemonic, opcodeSpec);
  // Created eagerly, since getJumpHandler has no lazy fallback.
  setJumpHandler (new JumpSubroutineHandler ());
}

private JumpSubroutineHandler jumpHandler = null;

public void setJumpHandler (JumpSubroutineHandler u) { 
  jumpHandler = u; 
}

public JumpSubroutineHandler getJumpHandler () {
  return jumpHandler;
}

Instruction extract (ByteCode code) {
  super.extract (code);
  return getJumpHandler().extract (code, this);
}

void walk (InstructionFlowWalker walker) {
  getJumpHandler ().walk (walker, this);
  super.walk (walker);
}

protected Identifier operatorName (CodeGenerator G) {
    return operatorName (this, G);
}

protected void addOperands (CodeGenerator G, ExpressionStack operands) {
    // The first popped slot is the input stack height minus the instruction's arity.
    int firstPopped = in.height() - arity();
    JumpSubroutine.addOperands (getJumpHandler(), firstPopped, where, G, operands);
}

public void inflate(CodeGenerator G) { 
  inflate (this, G);
}
}
