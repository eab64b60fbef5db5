package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;

/**
 * A Return instruction which denotes an athrow JVM instruction.
 *
 * @see     Instruction
 */
class Throw extends Return
{
    /**
     * Construct an athrow instruction.
     */
    Throw()
    {
	// 0xbf is athrow. It pops one operand, the exception reference, and produces nothing.
	opcode = new Opcode(0xbf, "athrow", OpcodeSignature.make(1, ""), 1);
    }
    
    /**
     * Generate the throw of the operand collected from the stack temporaries.
     */
    public void inflate(CodeGenerator gen)
    {
	// Arity is 1 here, so only the exception operand is collected from the stack temporaries.
	int n = this.arity();
	ExpressionStack stmts = new ExpressionStack(n);
	collectTemps(n, gen, stmts);
	gen.inflateInstructionThrow(stmts.toArray());
    }   
}
