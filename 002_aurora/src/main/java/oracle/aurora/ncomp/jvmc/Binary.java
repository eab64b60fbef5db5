/*
 * Binary operation instruction built on Unary. The constructor passes its arguments to init
 * together with the target form's own operator name. The target form decides how the result is
 * delivered. An expression form gets a named lvalue and adds no lvalue operand. Any other form
 * gets no name and has its lvalue appended to the operands. The required operands come from
 * requiredOperandsContextArg.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;

/**
 **  Implements binary  opcodes.
 **/
class        Binary extends Unary   {

  Binary(int                 opcode, 
              int            pop, 
              String         operandSignature, 
              String         opnameSuffix,
              InstructionTargetForm targetForm) {
      init   (

                                 /*  opcode            */
                                 opcode             ,

                                                
                                 /* int    pop       */
                                 pop                ,
                                         
                                 /* String operandsignature */
                                 operandSignature   ,

                                 /*   String  opnameSuffix  */
                                 opnameSuffix       ,

                                 /*  InstructionTargetForm  */
                                 targetForm         ,

                                 /*   String  opName from the target form  */
                                 targetForm.getOpName()
              );
 }

/*
 *   expression target forms name their result as an lvalue
 */

  protected String lvalueName(CodeGenerator generator) {
    return     opcode.getTargetForm().isExpression() ?
                      lvalueName(this, generator)     :
                      null;
  }                


  protected ExpressionStack requiredOperands(CodeGenerator generator, int arity){
      return  requiredOperandsContextArg(arity);
  }

  protected void addOperands       (CodeGenerator generator, ExpressionStack operands) {
     // Expression forms return at once here because their result already goes through the name
     // that lvalueName gives.
     if (opcode.getTargetForm().isExpression()) return;
     addLvalueToOperands(this,generator,operands);
  }
}
