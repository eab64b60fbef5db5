/*
 * Models a unary length expression of int type: checking validates the operand's type, and code
 * generation pushes the operand and then emits a single instruction on it.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

public class LengthExpression extends UnaryExpression {
   public LengthExpression(int where, Expression right) {
      super(148, where, Type.tInt, right);
   }

   public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
      vset = this.right.checkValue(env, ctx, vset, exp);
      // A bad operand type is reported, but checking goes on and still returns the vset produced
      // by the operand.
      if (!this.right.type.isType(9)) {
         env.error(this, ctx, this.where, "invalid.length", this.right.type);
      }

      return vset;
   }

   public void codeValue(Environment env, Context ctx, Assembler asm) {
      this.right.codeValue(env, ctx, asm);
      asm.add(this.where, 190);
   }
}
