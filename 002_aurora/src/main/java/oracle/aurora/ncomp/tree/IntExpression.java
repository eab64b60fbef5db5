/*
 * Represents an int literal in the expression tree: it prints its value as source, compares and
 * hashes by value alone, and can rebuild itself as a constructor-call expression.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public class IntExpression extends IntegerExpression {
   /**
    * Shared instances for 0 and 1, both at position 0; equals ignores position, so they match any
    * literal with the same value.
    */
   public static IntExpression zero = new IntExpression(0, 0);
   public static IntExpression one = new IntExpression(0, 1);

   public IntExpression(int where, int value) {
      super(65, where, Type.tInt, value);
   }

   public IntExpression(int value) {
      super(65, 0, Type.tInt, value);
   }

   public boolean equals(Object other) {
      if (other != null && other instanceof IntExpression) {
         return this.value == ((IntExpression)other).value;
      } else {
         return false;
      }
   }

   public int hashCode() {
      return this.value;
   }

   public void print(SourcePrintStream stream) {
      stream.print(this.value);
   }

   public Expression constructor() {
      return this.makeConstructorCall(new IntExpression(this.value));
   }
}
