/*
 * Models the JVM dup instruction, opcode 89: eval applies the shared StackInstruction evaluation
 * and then duplicates the top of the out state, while mockC_primary prints and inflate emits an
 * assignment copying the old top location into the new one.
 */
package oracle.aurora.ncomp.jvmc;

class Dup extends StackInstruction {

   Dup() {
      super( 89, "*", "dup" )       ; }

   FlowState eval(  DataFlowWalker w ) 
   {
      super.eval( w );
      out.dup();
      return out;
   }

   protected boolean isFlowBreaker( DataFlowWalker  walker ) 
   { return false; }

   protected void mockC_primary( InstructionFlow flow ){

      // With an input height of 3, location 3 receives location 2.
      int newArgLoc = in.height();

      System.out.print(  "\n    "
                      + out.lvalueTempLocName(this, newArgLoc, flow)
                      + " = " 
                      + out.lvalueTempLocName(this, newArgLoc-1, flow)
                      + ";");
   }

   public void inflate
         ( CodeGenerator CG) 
   {
      int newArgLoc = in.height();
      InstructionFlow flow = CG.getFlow();

      CG.inflateInstructionLoad(
                     out.lvalueTempLocName(this, newArgLoc, flow),
                     out.lvalueTempLocName(this, newArgLoc-1, flow));

   }

}
