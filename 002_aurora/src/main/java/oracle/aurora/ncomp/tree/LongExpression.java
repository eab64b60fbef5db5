/*
 * Represents a long literal that reports its value, boxes it for code generation and prints it
 * with an L suffix, so 5 prints as 5L.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public class LongExpression extends ConstantExpression {
   long value;
   public static LongExpression zero = new LongExpression(0, 0L);

   public LongExpression(int where, long value) {
      super(66, where, Type.tLong);
      this.value = value;
   }

   public Object getValue() {
      // Builds a new Long on every call.
      return new Long(this.value);
   }

   public long longValue() {
      return this.value;
   }

   public boolean equals(int other) {
      // The int argument widens to long, so equals(5) matches a value of 5L.
      return this.value == other;
   }

   public boolean equalsDefault() {
      return this.value == 0L;
   }

   public void codeValue(Environment env, Context ctx, Assembler asm) {
      asm.add(this.where, 20, new Long(this.value));
   }

   public void print(SourcePrintStream stream) {
      stream.print(this.value + "L");
   }
}
