/*
 * Unconditional branch instruction. The no-argument form builds opcode 167 named goto, three bytes
 * long; the other constructor lets subclasses choose the size and signature. inflate emits a C
 * goto to the target's label with the target's PC. operatorName and addOperands supply the
 * JTC_EXCEPTION_UNSAFE_GOTO operator and its label operand.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;

class        AlwaysBranch extends Branch {
   /**
    **  Implements BranchAlways flow change
    ** Where   - Target of flow change
    **/

  AlwaysBranch() {
    this (167,3,"","goto");
  }
  
  AlwaysBranch(int    opcode, 
               int    operandBytes, 
               String operandSignature, 
               String opnameSuffix) {
    this.opcode   =    new Opcode(

                                   opcode,
                                   opnameSuffix,
                                   OpcodeSignature.make(0,operandSignature),
                                   operandBytes);
  }


  /**
   * Returns false because control does not continue into the next instruction; only the target is
   * reached.
   */
  boolean hasImplicitFlow() {
    return false;
  }
  protected Identifier operatorName(CodeGenerator
                                       generator) {

     return    Identifier.lookup
              ("JTC_EXCEPTION_UNSAFE_GOTO")
                      ;
  }

  protected
  void            addOperands        (CodeGenerator
                                             generator,
                                      ExpressionStack
                                            stack) {
                      stack.push
                (generator .makeArgument
                        (where.makeLabelName()));
  }

  public void inflate(CodeGenerator generator) {
      generator.push(generator.
                     makeGoto     (
               where.makeLabelName(),
               where.          getPC()
                                    )
                                 );
  }
  
  public JumpSubroutineHandler getJumpHandler() { return null; }
}
