/*
 * Models a bytecode instruction that pushes a constant-table entry, in three steps run in order.
 * extract reads the table index from the bytecode. eval pushes the constant's type on the flow
 * state and flags the special float values the C code will need. inflate emits a C assignment of
 * the constant into the instruction's output temporary. Strings and classes go through a runtime
 * call with a constant-pool cache index and a shortened printable copy of the text, while ints and
 * floats use their own runtime constructors.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Syntax;

class LoadConstant extends Instruction {
   //
   // Push actual parameter from the 
   // constant table at the given index.

   int index;

   /**
    * Only the opcode is built here; index stays zero until extract reads it.
    */
   LoadConstant(int opcode, int length, String in, String out)
   {
      this.opcode = new Opcode(opcode, out,
                               OpcodeSignature.make(0, in),
                               length);
   }
   Instruction extract(ByteCode bytecode)
   {
      super.extract(bytecode);

      // The opcode length picks the operand width. Length 1 keeps index at zero, 2 reads one
      // unsigned byte, and 3 reads an unsigned two-byte index. Any other length reports an error
      // and leaves index unchanged.
      switch((int)opcode.getLength())
      {
         case 1: break;
         case 2: index = bytecode.ub1(); 
                 break;
         case 3: index = bytecode.ub2(); 
                 break;
         default: 
            Utilities.error("bad LoadConstant instruction argument");
            break;
      }
      return this;
   }

   FlowState eval(DataFlowWalker walker)
   {
      super.eval(walker);

      // 0, 1 args

      out.push(Utilities.getConstantType(walker.getFlow(), index));

      // This call dispatches to the override in the long/double subclass, so each instruction
      // class flags only its own kind of special value.
      eval_detectConstants(walker);

      return out;
   }


   // flag the special float values the generated code needs

   protected void eval_detectConstants(DataFlowWalker walker)
   { 
      InstructionFlow   flow = walker.getFlow();
      LocalCVariables   temps = flow.getTemps();
      Object            c = Utilities.getConstant(flow, index);

      // setup for utility names.
      if (c instanceof Float)
      {
         float value = ((Float)c).floatValue();
         // Each special value sets a flag on the method's temporaries, so the helper names that
         // translateFloatValue refers to exist in the C output; ordinary values set nothing.
         // Negative zero is found by comparing bits because -0.0F == 0.0F is true.
         if (value == Float.POSITIVE_INFINITY)
            temps.needFloatPositiveInfinity(true);
         
         else if (value == Float.NEGATIVE_INFINITY)
            temps.needFloatNegativeInfinity(true);
         
         else if (Float.isNaN(value))
            temps.needFloatNAN(true);
         
         else if (Float.floatToIntBits(value) == Float.floatToIntBits(-0.0F))
            temps.needFloatNegativeZero(true);
      }
   }
   public String toString()
   {
      return super.toString() + " " + opcode.getPushValue() + " " + index;
   }
   // C
   public void mockC(InstructionFlow f)
   {
      mockC_emitLabel();
      System.out.print("\n    " + out.lvalueTempLocName(this, in.height(), f) + " = " + 
                       out.value(in.height()) + "(" + Utilities.getConstant(f, index) + ");");
   }
   public void inflate(CodeGenerator generator)
   { 
      InstructionFlow   flow = generator.getFlow();
      Object            c = Utilities.getConstant(flow, index);
      Identifier        fName = null;

      // strings and classes are loaded through the constant pool access cache

      if (c instanceof ClassDeclaration || c instanceof String)
      {
         String postText = c.toString();  // strings too

         // locate the cpool index:
         
         Identifier rtName = (c instanceof String) ? RuntimeNames.constString : RuntimeNames.constClass;

         flow.getTemps().needCpoolAccessCache(true);

         // The translator maps the text and the original index to the index used with the cache,
         // which becomes the first runtime argument.
         int i = flow.getTranslator().getConstantIndex(postText, index);

         // keep at most 40 characters, cut at the first non-printable one
         int maxChars = 40;
         // Example: for "hello\nworld" the loop stops at the newline, so maxStringLength becomes 5
         // and the text becomes "hello...". A 50-character printable string is cut to its first 40
         // characters plus "...".
         int maxStringLength = (postText.length() < maxChars) ? postText.length() : maxChars;
         int j;
         for (j = 0; j < maxStringLength; j++)
         {
            char ch = postText.charAt(j);
            if (ch < 32 || ch > 126) // protects UNICODE lexer
            {
               maxStringLength = j;
               break;
            }
         }

         if (postText.length() > maxStringLength)
            postText = postText.substring(0, maxStringLength) + "...";
         
         // The runtime call receives the cache index and the shortened text as a literal.
         Expression[] args = new Expression[]{Syntax.make(i), Syntax.make(postText)};
         generator.inflateInstruction(out.lvalueTempLocName(this, in.height(), generator.getFlow()),
                                       rtName,args);
         return;
      }

      // otherwise, a numeric constant.

      Expression code[] = null;
      if (c instanceof Integer)
      {
         fName = RuntimeNames.constInt;
         code = new Expression[1];
         code[0] = makeIntConstant(((Integer)c).intValue());
      }
      else if (c instanceof Float)
      {
         float value = ((Float)c).floatValue();
         fName = RuntimeNames.constFloat;
         code = new Expression[2];
         code[0] = translateFloatValue(value, generator);
         // The float is passed twice: as a C expression from translateFloatValue and as its raw
         // bits from Float.floatToIntBits. For example, 1.0F gives 0x3F800000.
         code[1] = makeIntConstant(Float.floatToIntBits(value));
      }
      else
         fName = JTCRuntime.makeError("CONST_BAD_" + c.getClass());

      // For a constant that is neither Integer nor Float, fName is an error name from
      // JTCRuntime.makeError and code stays null.
      generator.inflateInstruction(out.lvalueTempLocName(this, in.height(), generator.getFlow()), fName, code);
   }
   public static Expression makeIntConstant(int value)
   { 
      // Integer.MIN_VALUE is emitted as the identifier JTC_SB4MINVALUE rather than as a literal.
      // In C the text -2147483648 is the negation of a constant too large for a 32-bit int.
      return (value == Integer.MIN_VALUE) ? 
                new IdentifierExpression(0, Identifier.lookup("JTC_SB4MINVALUE"))
                   : Syntax.make(value);
   }
   public Expression translateFloatValue(float f, CodeGenerator generator)
   {
      // Infinities, NaN and negative zero have no ordinary C float literal, so they map to named
      // arguments; every other value becomes a plain literal.
      if (f == Float.POSITIVE_INFINITY)
         return generator.makeArgument("JTC_FLOAT_POSITIVE_INFINITY");

      else if (f == Float.NEGATIVE_INFINITY)
         return generator.makeArgument("JTC_FLOAT_NEGATIVE_INFINITY");
      
      else if (Float.isNaN(f))
         return generator.makeArgument("JTC_FLOAT_NAN");
      
      else if (Float.floatToIntBits(f) == Float.floatToIntBits(-0.0F))
         return generator.makeArgument("JTC_FLOAT_NEGATIVE_ZERO");
      else
         return Syntax.make(f);
   }
}
