/*
 * Handles constant-table pushes of longs and doubles, reusing the parent's index decoding and type
 * push. Its detection step flags special double values instead of float ones. Its C emission turns
 * each constant into a runtime call that builds the value from two 32-bit halves.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.c.CDoubleExpression;

class LoadConstantLongOrDouble extends LoadConstant {
   //
   // Push a long or double from the 
   // constant table at the given index.

   LoadConstantLongOrDouble(int opcode, int length, String in, String out)
   {
      // Operand decoding is inherited, so index widths follow the parent's extract.
      super(opcode, length, in, out);
   }

   // flag the special double values the generated code needs

   protected void eval_detectConstants(DataFlowWalker walker)
   { 
      InstructionFlow   flow = walker.getFlow();
      LocalCVariables   temps = flow.getTemps();
      Object            c = Utilities.getConstant(flow, index);

      // setup for utility names.
      if (c instanceof Double)
      {
         double value = ((Double)c).doubleValue();
         // This follows the same scheme as the float case: infinities, NaN and negative zero each
         // set a flag, so the helper names used by translateDoubleValue are available. Negative
         // zero is detected by its bits, since -0.0 == 0.0.
         if (value == Double.POSITIVE_INFINITY)
            temps.needDoublePositiveInfinity(true);
         
         else if (value == Double.NEGATIVE_INFINITY)
            temps.needDoubleNegativeInfinity(true);
         
         else if (Double.isNaN(value))
            temps.needDoubleNAN(true);
         
         else if (Double.doubleToLongBits(value) == Double.doubleToLongBits(-0.0))
            temps.needDoubleNegativeZero(true);
      }
   }
   // C
   public void inflate(CodeGenerator generator)
   { 
      InstructionFlow   flow = generator.getFlow();
      Object            c = Utilities.getConstant(flow, index);
      Identifier        fName = null;

      if (c instanceof Long)
      {
         // pass the long value as 2 ints:

         Identifier fName1 = RuntimeNames.makeConstLong;
         long alower = ((Long)c).longValue();
         // The arithmetic shift keeps the sign in the upper half and the mask keeps the low 32
         // bits. For example, 0x100000002L gives upper 1 and lower 2, and -1L gives upper -1 and
         // lower -1 after the int cast.
         int upper = (int)(alower>>32);
         int lower = (int)(alower&0xFFFFFFFFL);
         ExpressionStack paramStack = new ExpressionStack(2);
         paramStack.push(makeIntConstant(upper));
         paramStack.push(makeIntConstant(lower));
         // The destination temporary is pushed last, so the void call takes upper, then lower,
         // then the target location.
         paramStack.push(generator.makeArgument(out.lvalueTempLocName(this, in.height(), generator.getFlow())));
         generator.inflateVoidCallStatement(fName1,
                                            paramStack.toArray());
         return;
      }

      // For a double, code holds the translated value followed by the high and low halves of its
      // raw bits. For anything else, all three slots stay null and fName names an error.
      Expression code[] = new Expression[3];
      if (c instanceof Double)
      {
         double value = ((Double)c).doubleValue();
         fName = RuntimeNames.makeConstDouble;
         code[0] = translateDoubleValue(value, generator);
         long dv = Double.doubleToLongBits(value);
         // Example: 1.0 has bits 0x3FF0000000000000, so hi is 0x3FF00000 and lo is 0.
         int hi = (int)(dv >>> 32);
         int lo = (int)(dv & 0xFFFFFFFFL);

         // also supply the raw bits of the double as two ints.
      
         code[1] = makeIntConstant(hi);
         code[2] = makeIntConstant(lo);
      }
      else
         fName = JTCRuntime.makeError("CONST_BAD_" + c.getClass());

      generator.inflateInstruction(out.lvalueTempLocName(this, in.height(), generator.getFlow()),
                                   fName, code);
   }
   public Expression translateDoubleValue(double d, CodeGenerator generator)
   {
      // Infinities, NaN and negative zero map to named arguments, and every other value becomes a
      // C double expression.
      if (d == Double.POSITIVE_INFINITY)
         return generator.makeArgument("JTC_DOUBLE_POSITIVE_INFINITY");
      
      else if (d == Double.NEGATIVE_INFINITY)
         return generator.makeArgument("JTC_DOUBLE_NEGATIVE_INFINITY");
      
      else if (Double.isNaN(d))
         return generator.makeArgument("JTC_DOUBLE_NAN");
      
      else if (Double.doubleToLongBits(d) == Double.doubleToLongBits(-0.0))
         return generator.makeArgument("JTC_DOUBLE_NEGATIVE_ZERO");
      
      else
         return new CDoubleExpression(0, d);
   }
   private void test()
   { 
      long one = 0L;
      long two = 1625165L;
      long thr = 0x7FFFFFFFL;
      long fou = -2147483648L;
      long fiv = Long.MAX_VALUE;
      long six = Long.MIN_VALUE;
      long sev = Long.MAX_VALUE;
      long eig = Long.MIN_VALUE;
      double d = 0.0;
      System.out.println("-- d: " + 1.2546586968324373E09);
   }
}
