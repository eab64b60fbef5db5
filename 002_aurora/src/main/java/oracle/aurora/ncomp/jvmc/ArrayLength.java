/*
 * Array length instruction whose null check can be dropped. evalPropagateValuesIn asks the shared
 * null-check mixin whether the array reference still needs checking and stores the answer. inflate
 * emits the null-check preamble ahead of the base code.
 */
package oracle.aurora.ncomp.jvmc;

class        ArrayLength extends Instruction{

  ArrayLength(int    opcode, 
              int    push,
              int    pop, 
              String operandsignature, 
              String opnameSuffix) {
    super(      opcode,
                push,
                pop,
                operandsignature,
                opnameSuffix);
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
   * True until value propagation runs, so an instruction that has not been analysed keeps its
   * check.
   */
  private boolean needNullPointerCheck
    = true 
    ;

  public  boolean                   NullPointerCheck  () {
         return                  needNullPointerCheck;
  }

  public void inflate(CodeGenerator generator) {
    inflateNullCheckPreamble(generator);
    super.inflate(generator);
  }
}
