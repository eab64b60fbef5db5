/*
 * Array element load instruction, one byte long, whose null check can be dropped once data flow
 * shows the array reference is already checked. Its result gets no name: lvalueName returns null,
 * and addOperands instead appends the result location as an operand.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;

class        ArrayLoad extends  Instruction {


   /**
    **  Implements array load opcodes
    **/

  ArrayLoad(int    opcode, 
            String operandSignature, 
            String opnameSuffix) {
    this.opcode = new Opcode (opcode,
                              opnameSuffix,
                              OpcodeSignature.make (2,operandSignature),1);
  }

   
  protected void evalPropagateValuesIn (DataFlowWalker
                                           walker) {
         super.  evalPropagateValuesIn
                                         (walker);

         needNullPointerCheck
               =  evalPropagateValuesIn_NullCheckMIxin
                                         (walker);
  }

  /**
   * Starts true, so the check stays until propagation shows otherwise.
   */
  private boolean needNullPointerCheck
   = true
    ;

  public  boolean                   NullPointerCheck  () {
         return                  needNullPointerCheck;
  }

  protected String lvalueName(CodeGenerator
                               generator) {
      return             null;
  }
  protected void addOperands       (CodeGenerator
                                         generator,
                                    ExpressionStack
                                           stack) {
                    addLvalueToOperands
                         (this,generator,stack);
  }

  public void inflate(CodeGenerator generator) {
    inflateNullCheckPreamble(generator);
    super.inflate(generator);
  }

}
