/*
 * Represents logical negation and removes it where possible. simplify cancels a double `!` and
 * replaces a negated integer or reference comparison with another comparison node. codeBranch
 * inverts the branch sense instead of emitting a negate instruction. checkCondition swaps the true
 * and false variable sets produced for the operand.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class NotExpression extends UnaryExpression {
    
    public NotExpression(int where, Expression right) {
        // 37 is the operator code for !
        super(37, where, Type.tBoolean, right);
    }
    
    /**
     * The operand is always converted to boolean; outerOp is ignored.
     */
    void selectType(Environment env, Context ctx, int outerOp) {
        right = convert(env, ctx, Type.tBoolean, right);
    }
    
    public void checkCondition(Environment env, Context ctx, long vset, Hashtable exp, ConditionVars cvars) {
        right.checkCondition(env, ctx, vset, exp, cvars);
        right = convert(env, ctx, Type.tBoolean, right);
        // vsTrue<->vsFalse must be interchanged
        long tmp = cvars.vsFalse;
        cvars.vsFalse = cvars.vsTrue;
        cvars.vsTrue = tmp;
    }
    
    Expression eval(boolean a) {
        return new BooleanExpression(where, !a);
    }
    
    Expression simplify() {
        BinaryExpression b;
        
        switch (right.op) {
            case 37:
            // `!!x` reduces to x itself.
            return ((NotExpression)right).right;
            
            // comparison operators
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            b = (BinaryExpression)right;
            // floating point comparisons are left alone
            if (b.left.type.inMask(192)) {
                return this;
            }//if
            switch (right.op) {
                case 19:
                // Each code maps to the comparison class shown for it, with the `!` dropped; for
                // example `!(a != b)` (code 19) becomes `a == b`.
                return new EqualExpression(where, b.left, b.right);
                case 20:
                return new NotEqualExpression(where, b.left, b.right);
                case 21:
                return new LessExpression(where, b.left, b.right);
                case 22:
                return new LessOrEqualExpression(where, b.left, b.right);
                case 23:
                return new GreaterExpression(where, b.left, b.right);
                case 24:
                return new GreaterOrEqualExpression(where, b.left, b.right);
            }//switch
            
        }//switch
        
        return this;
    }
    
    void codeBranch(Environment env, Context ctx, Assembler asm, Label lbl, boolean whenTrue) {
        // Flipping whenTrue makes the operand branch on the opposite outcome, so no extra
        // instruction is emitted.
        right.codeBranch(env, ctx, asm, lbl, !whenTrue);
    }
    
    protected void print_unwrapped(SourcePrintStream out) {
        out.print("!");
        if (right != null)
            right.print(out);
        else
            out.print("{empty}");
    }
}
