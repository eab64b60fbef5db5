/*
 * Models the instanceof bytecode (0xc1) as a ClassMethod whose generated call gets two extra
 * operands: a class inline-cache slot and the result variable.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Syntax;

class InstanceOf extends ClassMethod {

    InstanceOf() {
	super(0xc1, 1, "i", "instanceof");
    }

    /*
     * Adds a class inline cache slot and the result variable to the operands.
     */
    protected
    void addOperands(CodeGenerator codeGen, ExpressionStack arguments) {
	super.addOperands(codeGen, arguments);
	// Each generation allocates a fresh class inline cache of CLASS_IC_SIZE × CLASS_IC_ENTRY_SIZE
	// = 3 slots in the owning class's InlineCache. The starting index is passed as a literal.
	arguments.push(Syntax.make(codeGen.getFlow().getMethod().getTranslatedClass().getInlineCache().allocateClassIC()));
	// The result name comes from the static Instruction.lvalueName(this, codeGen), not from this
	// class's override below, which returns null.
	String argStr = Instruction.lvalueName(this, codeGen);
	arguments.push(codeGen.makeArgument(argStr));
    }
    protected
    String lvalueName(CodeGenerator codeGen) {
	return null;
    }
}
