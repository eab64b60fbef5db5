/*
 * Holds a float literal of the syntax tree, giving its value to folding and comparisons, printing
 * it back as Java source and loading it with ldc.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * A float constant.
 */
public class FloatExpression extends ConstantExpression {
    float value;

    public FloatExpression(int where, float value) {
	super(FLOATVAL, where, Type.tFloat);
	this.value = value;
    }

    public float floatValue() {
	return value;
    }

    public Object getValue() {
	return Float.valueOf(value);
    }

    /**
     * The int is widened to float, so equals(0) holds for both 0.0F and -0.0F.
     */
    public boolean equals(int i) {
	return value == i;
    }

    /**
     * Compares raw bits, so only positive zero is the default value; -0.0F has its sign bit set
     * and is not.
     */
    public boolean equalsDefault() {
	return Float.floatToIntBits(value) == 0;
    }

    /**
     * A literal with the F suffix; the values that have no literal print as Float's constants.
     */
    public void print(SourcePrintStream out) {
	if (Float.isNaN(value)) {
	    out.print("Float.NaN");
	} else if (Float.isInfinite(value)) {
	    out.print((value > 0) ? "Float.POSITIVE_INFINITY" : "Float.NEGATIVE_INFINITY");
	} else {
	    // Float's string form plus the suffix, e.g. 1.5 prints 1.5F and 1e10 prints 1.0E10F.
	    out.print(value + "F");
	}
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	asm.add(where, opc_ldc, Float.valueOf(value));
    }
}
