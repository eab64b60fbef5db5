package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * A form whose macro is a statement that stores the result in the location it is given.
 */
class StatementInstructionTargetForm extends InstructionTargetForm {

    StatementInstructionTargetForm(String macroName, int arity, String opName) {
	// The macro name is looked up as an Identifier, while opName is kept as the given string.
	super(Identifier.lookup(macroName), arity, opName);
    }
}
