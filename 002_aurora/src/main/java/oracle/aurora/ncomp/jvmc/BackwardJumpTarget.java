/*
 * Label marking a backward jump target at a given PC. Every instance shares one static opcode with
 * the BACKWARD_JUMP_TARGET target form and the LOOP_ string, so only the PC differs between
 * instances.
 */
package oracle.aurora.ncomp.jvmc;

class        BackwardJumpTarget extends JumpTarget {
 /*
  *  PC targets are simple: emission of a unique label
  */

  protected static Opcode BackwardJumpTargetOpcode 
            = new Opcode                (0,
                                        "BackwardJumpTarget",OpcodeSignature.make(0,""),
                                         1,
                                         new InstructionTargetForm("BACKWARD_JUMP_TARGET"), "LOOP_");
       
  BackwardJumpTarget (int pc) {
                                  opcode     
                                    =  BackwardJumpTargetOpcode;
                                    setPC    (pc);
  }
}
