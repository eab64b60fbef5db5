/*
 * Constant-folds and generates branch code for the `!=` comparison. The eval overloads turn two
 * known operands into a boolean constant. simplify moves a lone constant to the right side.
 * codeBranch then uses that position to emit a one-operand zero or null test where it can.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Environment;

public
class NotEqualExpression extends BinaryEqualityExpression {
    
    public NotEqualExpression(int where, Expression left, Expression right) {
        // 19 is the operator code for !=
        super(19, where, left, right);
    }
    
    /**
     * Folds the comparison when both operands are compile-time constants; the result keeps this
     * node's source position.
     */
    Expression eval(int a, int b) {
        return new BooleanExpression(where, a != b);
    }
    Expression eval(long a, long b) {
        return new BooleanExpression(where, a != b);
    }
    Expression eval(float a, float b) {
        return new BooleanExpression(where, a != b);
    }
    Expression eval(double a, double b) {
        return new BooleanExpression(where, a != b);
    }
    Expression eval(boolean a, boolean b) {
        return new BooleanExpression(where, a != b);
    }
    
    Expression simplify() {
        // Swapping puts a constant such as null on the right, where codeBranch checks
        // right.equals(0) to emit a single-operand test; `null != x` becomes `x != null`.
        if (left.isConstant() && !right.isConstant()) {
            return new NotEqualExpression(where, right, left);
        }//if
        return this;
    }
    
    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbrFalse,
                    boolean whenTrue) {
        left.codeValue(env, ctx, asm);
        // type codes: 0 boolean, 4 int, 5 long, 6 float, 7 double, 8-10 reference types
        switch (left.type.getTypeCode()) {
            case 0:
            case 4:
            // Breaking with only the left value on the stack lets the final ifne/ifeq compare it
            // against zero directly.
            if (right.equals(0)) {
                break;
            }//if
            right.codeValue(env, ctx, asm);
            // With whenTrue the jump is taken when the values differ, otherwise when they are
            // equal.
            asm.add(where, whenTrue ? opc_if_icmpne : opc_if_icmpeq, lbrFalse);
            return;
            
            case 5:
            // lcmp leaves -1, 0 or 1, so comparing 3 with 5 pushes -1 and the trailing ifne
            // branches when whenTrue is set.
            right.codeValue(env, ctx, asm);
            asm.add(where, opc_lcmp);
            break;
            
            case 6:
            right.codeValue(env, ctx, asm);
            // fcmpl gives -1 for NaN, which is non-zero, so NaN != x counts as true.
            asm.add(where, opc_fcmpl);
            break;
            
            case 7:
            right.codeValue(env, ctx, asm);
            asm.add(where, opc_dcmpl);
            break;
            
            case 8:
            case 9:
            case 10:
            if (right.equals(0)) {
                asm.add(where, whenTrue ? opc_ifnonnull : opc_ifnull, lbrFalse);
            } else {
                right.codeValue(env, ctx, asm);
                asm.add(where, whenTrue ? opc_if_acmpne : opc_if_acmpeq, lbrFalse);
            }//if
            return;
            
            default:
            throw new CompilerError("Unexpected Type");
        }//switch
        // Reached only by the long, float and double cases and the int zero test, each of which
        // leaves one int on the stack.
        asm.add(where, whenTrue ? opc_ifne : opc_ifeq, lbrFalse);
    }
}
