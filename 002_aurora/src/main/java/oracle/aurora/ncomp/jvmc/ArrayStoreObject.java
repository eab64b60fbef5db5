/*
 * Object array store that adds one more operand: a class inline cache slot.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Syntax;

class        ArrayStoreObject extends ArrayStore {
   /**
    **    object array store opcodes
    **/

  ArrayStoreObject(int    opcode, 
             int    pop,
             String opnameSuffix) {
    super(opcode, pop, opnameSuffix);
  }

  protected void addOperands(CodeGenerator generator, ExpressionStack  operands)
   {
    super.addOperands(generator,operands); 
    // The slot is allocated from the translating class's inline cache on every call and pushed
    // after the base operands.
    operands.push(Syntax.make(generator.getFlow().getMethod().getTranslatedClass().getInlineCache().allocateClassIC()));
  }
}
