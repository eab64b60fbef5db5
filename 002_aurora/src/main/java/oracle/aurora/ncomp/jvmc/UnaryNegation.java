/*
 * Defines a negation instruction whose operand handling depends on its opcode's target form. An
 * expression target reports an lvalue name and adds no operands. Any other target reports no
 * lvalue name and pushes its lvalue onto the operand stack instead.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;

class UnaryNegation extends Unary
{
  UnaryNegation(int byteCode0,
		int byteCode1,
		java.lang.String signatureName,
		java.lang.String className,
		Identifier hint)
  {
    // Uses the inherited six-argument init, wrapping the hint as an expression target form and
    // passing a fixed opNames entry as the preferred lvalue type name.
    this.init(byteCode0, byteCode1, signatureName, className,
	      new ExpressionInstructionTargetForm(hint),
	      OpcodeConstants.opNames[36]);
  }
  
  protected ExpressionStack requiredOperands (CodeGenerator output,
					      int contextArg)
  {
    // What operands are needed depends only on the context argument, not on the generator.
    return requiredOperandsContextArg(contextArg);
  }
  
  protected java.lang.String lvalueName (CodeGenerator output)
  {
    if (opcode.getTargetForm().isExpression()) {
      return lvalueName(this, output);
    }
    else
      return null;
  }
  
  protected void addOperands (CodeGenerator output,
			      ExpressionStack operands)
  {
    // This test is the exact opposite of the one in lvalueName, so each instance takes just one of
    // the two lvalue paths.
    if (!opcode.getTargetForm().isExpression()) {
      addLvalueToOperands(this, output, operands);
    }
  }
  
  
}
