package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * A constant of one of the int-like types: int, and byte, short and char.
 */
public class IntegerExpression extends ConstantExpression {
    int value;

    IntegerExpression(int op, int where, Type type, int value) {
	super(op, where, type);
	this.value = value;
    }

    /**
     * An int constant fits a byte, a short or a char that holds its value.
     */
    public boolean fitsType(Environment env, Type t) {
	// Only a constant whose own type is int-like can fit a narrower type; any other goes to the
	// superclass.
	if (type.inMask((1 << TC_INT) | (1 << TC_SHORT) | (1 << TC_CHAR) | (1 << TC_BYTE))) {
	    switch (t.getTypeCode()) {
	      case TC_BYTE:
		// A char constant never fits byte or short. 200 fails here because (byte)200 is -56, while
		// 100 fits.
		return (value == (byte)value) && !type.isType(TC_CHAR);
	      case TC_SHORT:
		return (value == (short)value) && !type.isType(TC_CHAR);
	      case TC_CHAR:
		// -1 and 65536 do not fit: (char)-1 is 65535 and (char)65536 is 0.
		return value == (char)value;
	    }
	}
	return super.fitsType(env, t);
    }

    public int intValue() {
	return value;
    }

    public Object getValue() {
	return Integer.valueOf(value);
    }

    public boolean equals(int i) {
	return value == i;
    }

    public boolean equalsDefault() {
	// Zero is the default value of every int-like field.
	return value == 0;
    }

    public void print(SourcePrintStream out) {
	out.print(value);
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	asm.add(where, opc_ldc, Integer.valueOf(value));
    }
}
