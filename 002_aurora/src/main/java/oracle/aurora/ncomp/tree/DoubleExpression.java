/*
 * Holds a double constant, which it gives back boxed, prints as Java source, and loads with
 * ldc2_w.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * A double constant.
 */
public class DoubleExpression extends ConstantExpression {
    double value;

    public DoubleExpression(int where, double value) {
	super(DOUBLEVAL, where, Type.tDouble);
	this.value = value;
    }

    public double doubleValue() {
	return value;
    }

    public Object getValue() {
	return Double.valueOf(value);
    }

    public boolean equals(int i) {
	// The int widens to double, so both 0.0 and -0.0 equal 0.
	return value == i;
    }

    public boolean equalsDefault() {
	// The bits are compared, so only +0.0 is the default; -0.0 has its sign bit set and is not.
	return Double.doubleToLongBits(value) == 0;
    }

    /**
     * A literal with the D suffix; the values that have no literal print as Double's constants.
     */
    public void print(SourcePrintStream out) {
	if (Double.isNaN(value)) {
	    out.print("Double.NaN");
	} else if (Double.isInfinite(value)) {
	    out.print((value > 0) ? "Double.POSITIVE_INFINITY" : "Double.NEGATIVE_INFINITY");
	} else {
	    // For example, 1.5 prints as 1.5D and 1e20 as 1.0E20D.
	    out.print(value + "D");
	}
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	asm.add(where, opc_ldc2_w, Double.valueOf(value));
    }
}
