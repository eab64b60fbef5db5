/*
 * Reads a lookupswitch instruction and rebuilds it as the statements of a C switch body: one case
 * and goto per match pair, then a default goto.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.CaseStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

class LookupSwitch extends Switch {
   int                  npairs;  // count
   int[]                test;
   Instruction[]        target;  // to a JumpTarget

   LookupSwitch()
   {
      super(0xAB, "lookupswitch");
   }
   Instruction extract(ByteCode bytecode)
   {
      super.extract(bytecode);
      // In the JVM class file format these operands start on a 4-byte boundary, so bytes are
      // consumed until the pc is a multiple of 4.
      while ((bytecode.getPc() & 3) != 0)  // skip padding to a 4-byte boundary
         bytecode.ub1();
      jumpDefault = new JumpTarget(bytecode.sb4());
      npairs = bytecode.sb4();
      test = new int[npairs];
      target = new Instruction[npairs];
      for (int i = 0; i < npairs; i++)
      {
         test[i]= bytecode.sb4();
         // Each target starts as a JumpTarget holding the value read here. walk later replaces
         // every target, including the default, with what the walker returns.
         target[i] = new JumpTarget(bytecode.sb4());
      }
      return this;
   }
   /**
    * @see InstructionFlowWalker
    */
   public void walk(InstructionFlowWalker c)
   { 
      jumpDefault = c.run(jumpDefault, this);

      for (int i = 0; i < npairs; i++)
         target[i] = c.run(target[i], this);
   }

   protected String toString_primary(int level)
   { 
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < npairs; i++)
         buf.append("\n"+Utilities.padRight("",level,' ')+"  "+"case "+test[i]+": goto L"+target[i].getPC()+";");
      return buf.toString();
   }

   protected Statement[] inflateBody(CodeGenerator generator)
   { 
      // The array has two statements per pair plus two for the default. With npairs 3 it has 8
      // slots, with the default label at 6 and its goto at 7.
      Statement[] body = new Statement[2*(npairs+1)];

      // alternating case, goto

      int n = 0;
      for (n = 0; n < npairs; n++)
      {
         body[2*n+0] = new CaseStatement(0, Syntax.make(test[n]));
         body[2*n+1] = generator.makeGoto(target[n].makeLabelName(), target[n].getPC());
      }

      // A case with no expression stands for the default label.
      body[2 * n + 0] = new CaseStatement(0, null);
      body[2 * n + 1] = generator.makeGoto(jumpDefault.makeLabelName(), jumpDefault.getPC());
      return body;
   }
}
