/*
 * Multiplication in the expression tree: the eval overloads fold constant operands into a literal
 * at the same source position, simplify drops a factor of 1, and codeOperation emits the typed
 * multiply instruction.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * A multiplication expression. Simplication of (1 x E) -> E
 */

public
class MultiplyExpression extends BinaryArithmeticExpression {


    public MultiplyExpression(int where,Expression left,Expression right) {
	super(33,where,left,right);
    }

    /**
     * Folding uses Java arithmetic, so int and long products wrap on overflow just as the runtime
     * multiply would.
     */
    Expression eval(int left,int right) {
	return new IntExpression(where,left * right);
    }

    Expression eval(long left,long right) {
	return new LongExpression(where,left * right);
    }

    Expression eval(float left,float right) {
	return new FloatExpression(where,left * right);
    }

    Expression eval(double left,double right) {
	return new DoubleExpression(where,left * right);
    }

    Expression simplify() {
	// The left operand is tested first, so 1 * 1 yields the right operand.
	if (left.equals(1))
	    return right;
	if (right.equals(1))
	    return left;
	return this;
    }

    void codeOperation(Environment env,Context ctx,Assembler asm) {
	// 104 is the imul opcode; the type offset selects the typed variant
	asm.add(where,104 + type.getTypeCodeOffset());
    }
}
