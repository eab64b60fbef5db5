/*
 * Translates the checkcast opcode (0xC0, one operand). Besides the inherited class operands, it
 * passes a newly allocated class inline cache slot and the instruction's lvalue name to the
 * generated macro.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Syntax;

class CheckCast extends ClassMethod {
    CheckCast() {
        super(0xC0, 1, "a", "checkcast");
    }

    protected void addOperands(CodeGenerator g, ExpressionStack es) {
        super.addOperands(g, es);
        es.push(Syntax.make(
            g.getFlow().getMethod().getTranslatedClass().getInlineCache().allocateClassIC()));
        es.push(g.makeArgument(Instruction.lvalueName(this, g)));
    }

    protected String lvalueName(CodeGenerator g) {
        return null;
    }
}
