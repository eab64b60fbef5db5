package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A short constant. Java has no short literal, so it prints as a cast of an int.
 */
public class ShortExpression extends IntegerExpression {
    public ShortExpression(int where, short value) {
	super(SHORTVAL, where, Type.tShort, value);
    }

    public Object getValue() {
	// The value is held as an int. The cast gives back the short it was built from.
	return Short.valueOf((short)value);
    }

    public void print(SourcePrintStream out) {
	out.print("(short)" + value);
    }

    /**
     * new ShortExpression(0, (short)value)
     */
    public Expression constructor() {
	// Without the cast, the int literal would not convert to the short parameter of the
	// constructor.
	return makeConstructorCall(IntExpression.zero,
	    new CastExpression(0, new TypeExpression(0, Type.tShort), make(value)));
    }
}
