/*
 * Array element store instruction, one byte long, whose emitted form depends on whether the flow
 * can inline array stores. When it cannot, the operands start with the run-time context variable
 * and the operator name is switched to lower case. In both cases the null-check preamble comes
 * first, and extraction counts each store on the bytecode.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;

class        ArrayStore extends Instruction {


   /**
    **    array store opcodes
    **/

  ArrayStore(int    opcode, 
             int    pop,
             String opnameSuffix) {
    this.opcode = new Opcode(opcode,opnameSuffix,OpcodeSignature.make(pop,""),1);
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
   * True until value propagation decides otherwise.
   */
  private boolean needNullPointerCheck
   = true
    ;

  public  boolean                   NullPointerCheck  () {
         return                  needNullPointerCheck;
  }


        Instruction extract      (ByteCode code) {
          super     . extract     (   code);
          code      . incrementArrayStoreTotalCount ();
          return    this;
        }

    /**   the context argument is only needed when the store is not inlined
     **/

  protected ExpressionStack requiredOperands(CodeGenerator generator, int arity) {
    // An inlined store needs no extra argument. Otherwise the capacity is arity+1, so the context
    // variable fits ahead of the arity operands.
    if (generator.getFlow().canInlineArrayStore())
       return requiredOperandsEmpty(arity);
    else {
       ExpressionStack operands = new ExpressionStack(arity+1);
       operands.push(generator.makeArgument(RuntimeNames.contextVariableName));
       return operands;
    }
  }

  protected Identifier operatorName(CodeGenerator generator) {
    Identifier name = super.operatorName(generator);
    if (generator.getFlow().canInlineArrayStore())
       return name;
    return Identifier.lookup(name.toString().toLowerCase()); // lower-case name selects the non-inlined form
  }
                                               
  public void inflate(CodeGenerator generator) {
    inflateNullCheckPreamble(generator);
    super.inflate(generator);
  }
}
