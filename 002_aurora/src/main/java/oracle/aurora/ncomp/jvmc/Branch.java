/*
 * Models a bytecode branch instruction whose only operand is a jump target. During extraction the
 * target is held as a JumpTarget placeholder built from the operand read from the bytecode, and
 * the flow walker later replaces it with the instruction it resolves to. Code generation pushes
 * the popped operands plus an extra zero argument and emits a branch macro with the target's label
 * name and PC.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.IntExpression;

class Branch extends Instruction {
    Instruction where;

    Branch() {}

    Branch(int opcode, String opcodemac, InstructionTargetForm itf) {
        super();
        this.opcode = new Opcode(opcode,
            opcodemac, OpcodeSignature.make(1, ""), 3,
            itf, itf.getOpName());
    }

    /**
     * Chains into the constructor above, wrapping opName in an expression target form whose
     * operator name is picked from opNames by typeSelector.
     */
    Branch(int opcode, String opcodemac, Identifier opName, int typeSelector) {
        this(opcode, opcodemac,
            new ExpressionInstructionTargetForm(opName, 3,
                opNames[typeSelector]));
    }

    protected FlowState evalPropagateValuesOut(DataFlowWalker w) {
        return out.replicateStopDefinitionPropagation();
    }

    // Decompilation support

    Instruction extract(ByteCode bc) {
        super.extract(bc);
        where = new JumpTarget(bc.sb2());
        return this;
    }

    /**
     * The runner returns the resolved instruction, which replaces the placeholder (or any earlier
     * target) in where.
     */
    void walk(InstructionFlowWalker runner) {
        where = runner.run(where, this);
    }

    public String toString() {
        return super.toString() + " " + where.makeLabelName();
    }

    protected void mockC_primary(InstructionFlow flow) {
        // A comma is printed only when the opcode pops operands, so the label always comes last in
        // the argument list.
        System.out.print((opcode.getPop() > 0) ? ", " : "");
        System.out.print(where.makeLabelName());
    }

    // back-end support

    protected void addOperands(CodeGenerator g, ExpressionStack es) {
        // Branches add a zero literal after the operands popped from the stack.
        es.push(IntExpression.zero);
    }

    public void inflate(CodeGenerator g) {
        int sh = in.height();
        int sh2 = (opcode.getPush() > 0) ? 1 : 0;
        int la = arity();
        int pa = sh - la;
        // The top la stack entries become the arguments, then temporaries and the extra operands
        // are appended before the label and target PC are passed on.
        ExpressionStack es = requiredOperandsContextArg(la);
        collectTemps(la, g, es);
        addOperands(g, es);
        g.inflateInstructionBranch(opcode.getMacroName(),
            es.toArray(),
        g.makeArgument(where.makeLabelName()), where.getPC());
    }
}
