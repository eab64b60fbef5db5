/*
 * Wraps a one-operand instruction around an Opcode built from two byte codes, a signature name and
 * a class name. Either init overload sets up the opcode, and operatorName takes its macro name
 * from it.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

class UnaryAsExpression extends Instruction
{

  UnaryAsExpression ()
  {
  }

  UnaryAsExpression (int byteCode0,
		     int byteCode1,
		     java.lang.String signatureName,
		     java.lang.String className)
  {
    // The constant 1 sits in the same position after the first byte code as the 1 that init passes
    // to the Opcode constructor.
    super(byteCode0, 1, byteCode1, signatureName, className);
  }

  void init (int byteCode0,
	     int byteCode1,
	     java.lang.String signatureName,
	     java.lang.String className,
	     InstructionTargetForm targetForm,
	     java.lang.String preferredLvalueTypeName)
  {
    opcode = new Opcode(byteCode0, className,
			OpcodeSignature.make(byteCode1,
					     signatureName),
			1,
			targetForm, preferredLvalueTypeName);
  }

  void init (int byteCode0,
	     int byteCode1,
	     java.lang.String signatureName,
	     java.lang.String className,
	     Identifier hint, Type reference)
  {
    // A null reference gives an empty preferred lvalue type name. Otherwise the name is the type's
    // typeString with an empty prefix and both flags true.
    init(byteCode0, byteCode1, signatureName, className,
	 new ExpressionInstructionTargetForm(hint),
	 ((reference == null)
	  ? ""
	  : reference.typeString("", true, true)));
  }

  protected Identifier operatorName (CodeGenerator output)
  {
    // The code generator is ignored. The name depends only on the opcode that init built.
    return opcode.getMacroName();
  }

}
