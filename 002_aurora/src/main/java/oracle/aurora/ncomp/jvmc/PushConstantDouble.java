/*
 * Emits a double constant through the runtime's make-double call, passing the value both as a C
 * double literal and as its raw 64-bit pattern split into two ints.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.CDoubleExpression;

class PushConstantDouble extends PushConstant {
    PushConstantDouble(int n, String name, int value) {
	super(n, 1, "xd", name, value, EoType.eoDouble);
    }
    public void inflate(CodeGenerator generator) {
	double d = getValue();
	Expression var = null;
	var = new CDoubleExpression(0, d);
	// Raw bits make the constant exact in C. For 1.0 the bits are 0x3FF0000000000000, so upper is
	// 0x3FF00000 and lower is 0. The int literal 0xFFFFFFFF widens to an all-ones long, and the
	// int cast alone keeps the low word.
	long longstar = Double.doubleToLongBits(d);
	Expression upper = Syntax.make((int)(longstar >>> 32));
	Expression lower = Syntax.make((int)(longstar & 0xFFFFFFFF));
	Expression[] args = { var, upper, lower };
	generator.inflateInstruction(out.lvalueTempLocName(this, in.height(), generator.getFlow()),
				       RuntimeNames.makeConstDouble,
				       args);
    }

    public static void main(String argv[]) {
        System.out.println("" + ((double)0));
    }

}
