package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A byte constant. Java has no byte literal, so it prints as a cast of an int.
 */
public class ByteExpression extends IntegerExpression {
    public ByteExpression(int where, byte value) {
	super(BYTEVAL, where, Type.tByte, value);
    }

    public Object getValue() {
	return Byte.valueOf((byte)value);
    }

    public void print(SourcePrintStream out) {
	out.print("(byte)" + value);
    }

    /**
     * new ByteExpression(0, (byte)value)
     */
    public Expression constructor() {
	// This rebuilds the constant as source; the cast turns the int literal into the byte that
	// ByteExpression takes.
	return makeConstructorCall(IntExpression.zero,
	    new CastExpression(0, new TypeExpression(0, Type.tByte), make(value)));
    }
}
