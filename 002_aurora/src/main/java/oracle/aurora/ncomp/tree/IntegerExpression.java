package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * A constant of one of the int-like types: int, and byte, short and char.
 */
public class IntegerExpression extends ConstantExpression {
    int value;

    IntegerExpression(int op, int where, Type type, int value) {
	super(op, where, type);
	this.value = value;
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
	return value == 0;
    }

    public void print(SourcePrintStream out) {
	out.print(value);
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	asm.add(where, opc_ldc, Integer.valueOf(value));
    }
}
