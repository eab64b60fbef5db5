/*
 * Handles the JVM wide prefix (0xc4). extract() reads the opcode that follows and builds that
 * instruction at the wide's PC. It then overwrites the instruction's operand with a 16-bit value
 * read from the byte stream. The inner instruction is returned in place of the prefix, so a Wide
 * never reaches data flow, C mocking or inflation, and those methods report an error.
 */
package oracle.aurora.ncomp.jvmc;

class Wide extends Instruction {
  Wide() {
    opcode = new Opcode(0xc4, "wide",
			OpcodeSignature.make(0, ""),
			4);
  }

  Instruction extract(ByteCode b) {
    super.extract(b);
    // The byte that follows the prefix is the modified opcode; getPrev() passes along the link to
    // the earlier instruction.
    Instruction insn = InstructionFactory.make(b.ub1(), getPrev());
    insn.setPC(getPC());
    System.out.println("-- Wide insn: " + insn);
    if ( insn instanceof Increment )
      { int vx = b.ub2();
        int ix = b.sb2();
        ((Increment)insn).variableIndex = vx;
        ((Increment)insn).value = ix; }
    else if ( insn instanceof Load )
      { ((Load)insn).value = b.ub2(); }
    else if ( insn instanceof Store )
      { ((Store)insn).index = b.ub2(); }
    else if ( insn instanceof ReturnFromFinallyBranch )
      { int vx = b.ub2();
        ((ReturnFromFinallyBranch)insn).variableIndex = vx; }
    else
        Utilities.error("bad Wide instruction opcode argument");
    return insn;
  }

  FlowState eval(DataFlowWalker flowWalker) {
    Utilities.error("Wide instruction should not be in the flow");
    return(null);
  }

  public String toString() {
    String result = "Wide instruction should not be in the flow";
    return(result);
  }

  public void mockC(InstructionFlow instructionFlow) {
      Utilities.error("Mock C for Wide instruction");
  }

  public void inflate(CodeGenerator cg) {
    Utilities.error("Attempt inflate Wide instruction");
  }

}
