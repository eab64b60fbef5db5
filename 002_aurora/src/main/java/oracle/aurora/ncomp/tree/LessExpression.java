/*
 * Folds and compiles the less-than comparison: eval folds constant operand pairs, simplify moves a
 * lone constant to the right, and codeBranch pushes the left operand, then by its type code emits
 * either a direct two-operand branch or a compare followed by a one-operand branch to the label.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Environment;

public class LessExpression extends BinaryCompareExpression {
   public LessExpression(int where, Expression left, Expression right) {
      super(24, where, left, right);
   }

   Expression eval(int a, int b) {
      return new BooleanExpression(this.where, a < b);
   }

   Expression eval(long a, long b) {
      return new BooleanExpression(this.where, a < b);
   }

   /**
    * Java's < yields false whenever either operand is NaN, so the folded result matches runtime
    * behaviour.
    */
   Expression eval(float a, float b) {
      return new BooleanExpression(this.where, a < b);
   }

   Expression eval(double a, double b) {
      return new BooleanExpression(this.where, a < b);
   }

   Expression simplify() {
      // Rewrites 3 < x as the equivalent x > 3, keeping the constant on the right.
      if (this.left.isConstant() && !this.right.isConstant()) {
         return new GreaterExpression(this.where, this.right, this.left);
      } else {
         return this;
      }
   }

   void codeBranch(Environment env, Context ctx, Assembler asm, Label label, boolean whenTrue) {
      this.left.codeValue(env, ctx, asm);
      switch(this.left.type.getTypeCode()) {
      case 4:
         // When the right operand is the constant 0 it is never pushed; control breaks to the
         // final branch, which tests the left value alone.
         if (!this.right.equals(0)) {
            this.right.codeValue(env, ctx, asm);
            asm.add(this.where, whenTrue?161:162, label);
            return;
         }
         break;
      case 5:
         this.right.codeValue(env, ctx, asm);
         asm.add(this.where, 148);
         break;
      case 6:
         this.right.codeValue(env, ctx, asm);
         asm.add(this.where, 150);
         break;
      case 7:
         this.right.codeValue(env, ctx, asm);
         asm.add(this.where, 152);
         break;
      default:
         throw new CompilerError("Unexpected Type");
      }

      asm.add(this.where, whenTrue?155:156, label);
   }
}
