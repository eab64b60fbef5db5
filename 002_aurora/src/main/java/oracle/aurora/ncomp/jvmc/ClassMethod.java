/*
 * Models a bytecode instruction whose operand is a two-byte constant-pool class index read after
 * the opcode.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;

class ClassMethod extends Instruction
{

    ClassMethod(int codeValue, int args, String ret, String mnemonic)
    {
	opcode = new Opcode
	    (
	     codeValue,
	     mnemonic,
	     OpcodeSignature.make(args, ret),  
	     3
	     );
    }

    /**
     * Constant-pool index read by extract(); it names the class macro in both outputs.
     */
    int classIndex;

    Instruction extract(ByteCode code)
    {
	super.extract(code);
	// Read only after super.extract(), so the two bytes come right after what the superclass
	// consumes.
	classIndex = code.ub2();
	return this;
    }

    protected void mockC_primary(InstructionFlow flow)
    {
	System.out.print ((opcode.getPop() > 0 ? ", " : "") 
			  + 
			  Utilities.classMacroName(flow, classIndex)
			  + 
			  ", " 
			  +
			  classIndex);
    }

    protected void	addOperands(CodeGenerator gen, ExpressionStack stack)
    {
	// Flags that a constant-pool access cache is needed before pushing the class macro as an
	// argument.
	gen.getFlow().getTemps().needCpoolAccessCache();
	stack.push(gen.makeArgument(Utilities.classMacroName(gen.getFlow(), classIndex)));
    }
}
