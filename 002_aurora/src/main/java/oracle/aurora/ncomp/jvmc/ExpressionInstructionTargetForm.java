/*
 * Marks a target form whose macro yields the value to assign to the result, rather than taking the
 * result's location as its last argument.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * A form whose macro gives the result as its value.
 */
class ExpressionInstructionTargetForm extends InstructionTargetForm {

    ExpressionInstructionTargetForm(String macroName, int arity, String opName) {
	super(Identifier.lookup(macroName), arity, opName);
    }

    ExpressionInstructionTargetForm(Identifier macroName, int arity, String opName) {
	super(macroName, arity, opName);
    }

    /**
     * Arity 1 and no operator name.
     */
    ExpressionInstructionTargetForm(Identifier macroName) {
	super(macroName, 1, null);
    }

    boolean isExpression() {
	return true;
    }
}
