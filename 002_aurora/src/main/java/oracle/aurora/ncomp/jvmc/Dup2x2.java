/*
 * Models dup2_x2, opcode 94: eval applies dup2x2 to the out state, and mockC_primary and inflate
 * copy the four input locations across and then the top two into locations 5 and 6.
 */
package oracle.aurora.ncomp.jvmc;

class Dup2x2 extends StackInstruction {

   Dup2x2() {
      super( 94, "**", "dup2_x2" ); }

   FlowState eval(  DataFlowWalker w ) 
   { 
      super.eval( w );
      out.dup2x2();
      return out; 
   }

   protected void mockC_primary( InstructionFlow flow ){

      in.height();

      System.out.print( "\n    " 
                        + out.tempArgName( 1, flow) 
                        + " = " 
                        + in.tempArgName( 1, flow) + "; "

                        + out.tempArgName( 2, flow) 
                        + " = " 
                        + in.tempArgName( 2, flow) + "; "

                        + out.tempArgName( 3, flow) 
                        + " = " 
                        + in.tempArgName( 3, flow)  + ";"

                        + "\n    "
                        + out.tempArgName( 4, flow) 
                        + " = " 
                        + in.tempArgName( 4, flow)  + "; "

                        + out.tempArgName( 5, flow) 
                        + " = " 
                        + out.tempArgName( 1, flow) + "; "

                        + out.tempArgName( 6, flow) 
                        + " = " 
                        + out.tempArgName( 2, flow) + "; "

                        + "" );
   }

   /**
    * The first loop steps by 2 past a trailing location, so with locations 1 and 3 both trailing
    * it copies just 1 and 3.
    */
   public void inflate( CodeGenerator CG) 
   {
      // a1 -> a1'
      for(int i= 1; i<=4 ; i+= (out.isTrailingArgLocation(i) ? 2 : 1) )
         inflateCopy( i, i ,CG); 

      // Each source i goes to i+4; when location 1 is trailing only location 1 is copied, to 5,
      // because the stride moves i to 3.
      for(int i= 1; i <=2; i+= (out.isTrailingArgLocation(i) ? 2 : 1) )
         inflateCopy( i+4,  i ,CG );
   }

}
