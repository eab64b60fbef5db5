/*
 * A char constant stored as its integer value. charValue and getValue cast it back to char, and
 * print writes it as a quoted character literal through StringExpression.quote.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * A char constant.
 */
public class CharExpression extends IntegerExpression {
    public CharExpression(int where, char value) {
	super(CHARVAL, where, Type.tChar, value);
    }

    public char charValue() {
	return (char)value;
    }

    public Object getValue() {
	return Character.valueOf((char)value);
    }

    public void print(SourcePrintStream out) {
	out.print(StringExpression.quote(String.valueOf((char)value), '\''));
    }
}
