package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * The C form of an instruction: the macro that carries it out. A plain form is a statement
 * with no operator; see ExpressionInstructionTargetForm and StatementInstructionTargetForm.
 */
class InstructionTargetForm {
    private Identifier macroName;
    private int arity;
    private String opName;

    /**
     * A plain statement form: arity 0 and no operator.
     */
    InstructionTargetForm(String macroName) {
	this(Identifier.lookup(macroName), 0, null);
    }

    /**
     * opName is null where the form carries out no Java operator.
     */
    InstructionTargetForm(Identifier macroName, int arity, String opName) {
	this.macroName = macroName;
	this.arity     = arity;
	this.opName    = opName;
    }

    Identifier getMacroName() {
	return macroName;
    }

    int getArity() {
	return arity;
    }

    /**
     * The Java operator that the form carries out, as spelled in Constants.opNames.
     */
    String getOpName() {
	return opName;
    }

    /**
     * True when the macro gives a value, which is assigned to the result; false when it takes
     * the result's location as its last argument.
     */
    boolean isExpression() {
	return false;
    }

    public String toString() {
	// A null macro name makes this throw.
	return macroName.toString();
    }
}
