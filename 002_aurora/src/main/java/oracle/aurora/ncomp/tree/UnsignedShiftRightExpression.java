/*
 * Models the >>> operator: eval folds constant operands, simplify drops shifts by or of zero, and
 * codeOperation emits the bytecode.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * Unsigned shift right expression
 */
public class UnsignedShiftRightExpression extends BinaryShiftExpression {
    /**
     * Constructor
     */
    public UnsignedShiftRightExpression(int where, Expression left, Expression right) {
        super(28, where, left, right);
    }

    /**
     * Zero-filling shift: for example, -8 >>> 28 gives 15, because the sign bit is shifted in as
     * 0.
     */
    Expression eval(int a, int b) {
        return new IntExpression(where, a >>> b);
    }

    Expression eval(long a, long b) {
        return new LongExpression(where, a >>> b);
    }

    Expression simplify() {
        // (E >>> 0)  ==>  E,  (0 >>> E)  ==>  0
        if (left.equals(0) || right.equals(0)) {
            // Both cases return left, which is E for a zero shift count or the zero constant
            // itself.
            return left;
        }
        return this;
    }

    void codeOperation(Environment env, Context ctx, Assembler asm) {
        // iushr, offset by the operand type
        asm.add(where, 124 + type.getTypeCodeOffset());
    }
}
