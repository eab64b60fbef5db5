package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

/**
 * The kind of an instruction: its byte code, its mnemonic, its effect on the stack, its length
 * in bytes, and the form (macro) that the translated C gives it.
 */
class Opcode {
    int value;
    private String mnemonicName;
    private OpcodeSignature signature;
    private int length;
    private InstructionTargetForm targetForm;
    private String operatorName;

    Opcode(int value, String mnemonic, OpcodeSignature sig, int length) {
	// With no operator name given, the mnemonic is the operator name.
	this(value, mnemonic, sig, length, null, mnemonic);
    }

    Opcode(int value, String mnemonic, OpcodeSignature sig, int length, String operatorName) {
	// No target form, so getMacroName returns null.
	this(value, mnemonic, sig, length, null, operatorName);
    }

    Opcode(int value, String mnemonic, OpcodeSignature sig, int length,
	   InstructionTargetForm targetForm, String operatorName) {
	this.value        = value;
	this.mnemonicName = mnemonic;
	this.signature    = sig;
	this.length       = length;
	this.targetForm   = targetForm;
	this.operatorName = operatorName;
    }

    int getLength() {
	return length;
    }

    int getPop() {
	return signature.getPop();
    }

    /**
     * The count of type letters pushed; zero when nothing is pushed.
     */
    int getPush() {
	// "xl" counts as 2 and "*" as 1, matching the slots pushed.
	return signature.getPush().length();
    }

    /**
     * The types pushed; a "*" stands for a value the instruction pushes itself (dup, getfield),
     * so it counts in getPush but is no type here.
     */
    String getPushValue() {
	// "*" gives "", and "xl" stays "xl".
	return signature.getPush().replace("*", "");
    }

    String getPushType() {
	return signature.getPush();
    }

    /**
     * The cast that makes a pushed constant of the operator's type in the mock C.
     */
    String getPushTypeConstructor() {
	// Empty for a null or empty operator name; "int" gives "(int)".
	return operatorName == null || operatorName.length() == 0 ? "" : "(" + operatorName + ")";
    }

    String getMnemonicName() {
	return mnemonicName;
    }

    void setMnemonicName(String name) {
	mnemonicName = name;
    }

    String getOperatorName() {
	return operatorName;
    }

    InstructionTargetForm getTargetForm() {
	return targetForm;
    }

    Identifier getMacroName() {
	return targetForm == null ? null : targetForm.getMacroName();
    }

    public String toString() {
	return mnemonicName + signature;
    }
}
