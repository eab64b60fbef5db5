/*
 * Unary opcode node built on UnaryAsExpression. One constructor sets the full descriptor through
 * init, including a root identifier and return type. The other passes the opcode numbers and names
 * to the superclass. It reports a null lvalue name and adds its operands through
 * addLvalueToOperands with itself.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;

class Unary extends UnaryAsExpression {
    Unary() {
        super();
    }

    Unary(int code, int authenticOpcodeNumber, String mnemonic,
	  String javaName, Identifier rootId, Type returnType) {
	super();
	init(code, authenticOpcodeNumber, mnemonic, javaName,  rootId,
	    returnType);
    }
    
    Unary(int opcodeNumber, 
            int authenticOpcodeNumber,
            String opcodeMnemonic,
            String javaOpcodeName) {

        super(opcodeNumber, authenticOpcodeNumber, opcodeMnemonic, 
                javaOpcodeName);
    }

    protected String lvalueName(CodeGenerator cgen){
        return null;
    }

    protected void addOperands(CodeGenerator cgen, 
            ExpressionStack oprdStack){
        addLvalueToOperands(this, cgen, oprdStack);
     
    }

}
