/*
 * Defines conversion instructions as unary expressions, initialized either through init with a
 * struct name and lvalue type or through the shorter superclass constructor.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;

/**
  * Conversion
  */

class Conversion extends UnaryAsExpression {
    Conversion() {
    }

    Conversion(int opcode, int size, String asm_name,String macro_name,
	       Identifier struct_name, Type lval_type) {
	init(opcode,size,asm_name,macro_name,struct_name,lval_type);
    }

    Conversion(int opcode, int size, String asm_name,String macro_name) {
	super(opcode,size,asm_name,macro_name);
    }

    protected
    ExpressionStack
    requiredOperands(CodeGenerator flow, int newIdentifier) {
	// Only the context argument is required, built for the new identifier.
	return requiredOperandsContextArg(newIdentifier);
    }
}
