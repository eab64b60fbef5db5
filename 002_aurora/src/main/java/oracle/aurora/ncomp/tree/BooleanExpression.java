/*
 * A boolean constant in every phase. Flow checking sends the whole assigned-variable set down only
 * the branch the value takes, and folding compares it as 1 or 0. Printing writes the literal, and
 * code generation either loads 1 or 0 or emits an unconditional jump.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;

/**
 * true or false. As a number, true is 1 and false 0.
 */
public class BooleanExpression extends ConstantExpression {
    boolean value;

    public BooleanExpression(int where, boolean value) {
	super(BOOLEANVAL, where, Type.tBoolean);
	this.value = value;
    }

    /**
     * true is never false: no path leaves it as false, and the reverse.
     */
    public void checkCondition(Environment env, Context ctx, long vset, Hashtable exp,
			       ConditionVars cvars) {
	cvars.vsTrue = value ? vset : Context.DEAD_END;
	cvars.vsFalse = value ? Context.DEAD_END : vset;
    }

    public boolean booleanValue() {
	return value;
    }

    public Object getValue() {
	return Boolean.valueOf(value);
    }

    public boolean equals(int i) {
	return (value ? 1 : 0) == i;
    }

    public boolean equalsDefault() {
	// The default value of a boolean is false, so only false matches it.
	return !value;
    }

    public void print(SourcePrintStream out) {
	out.print(value ? "true" : "false");
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	asm.add(where, opc_ldc, Integer.valueOf(value ? 1 : 0));
    }

    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
	// When value differs from whenTrue the branch can never be taken, so nothing is emitted and
	// control falls through.
	if (value == whenTrue) {
	    asm.add(where, opc_goto, lbl);
	}
    }
}
