/*
 * Emits a float constant through the runtime's float-constant call, passing both the float literal
 * and its raw 32-bit pattern.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

class PushConstantFloat extends PushConstant {
    PushConstantFloat(int n, String name, int value) {
	super(n, 1, "f", name, value, EoType.eoFloat);
    }
    public void inflate(CodeGenerator generator) {
	float f = (float) getValue();
	Expression var = Syntax.make(f);
	// Float.floatToIntBits gives the exact pattern, for example 0x40000000 for 2.0f, alongside the
	// literal form.
	int i = Float.floatToIntBits(f);
	Expression bits = Syntax.make(i);
	Expression[] args = { var, bits };
	generator.inflateInstruction(out.lvalueTempLocName(this, in.height(), generator.getFlow()),
				       RuntimeNames.constFloat,
				       args);
    }

    public static void main(String argv[]) {
        System.out.println("" + ((float)0) + (float)2);
    }

}
