/*
 * Models dup2_x1, opcode 93: eval rearranges the out state with dup2x1, and mockC_primary and
 * inflate copy the three input locations across and then the top two into locations 4 and 5.
 */
package oracle.aurora.ncomp.jvmc;

class Dup2x1 extends StackInstruction {

   Dup2x1() {
      super( 93, "**", "dup2_x1" ); }

   FlowState eval(  DataFlowWalker w ) 
   { 
      super.eval( w );
      out.dup2x1();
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
                        + out.tempArgName( 1, flow) + "; "

                        + out.tempArgName( 5, flow) 
                        + " = " 
                        + out.tempArgName( 2, flow) + "; "

                        + "" );
   }

   /**
    * Both loops use the same stride as Dup2.inflate: e.g. if location 1 is trailing, the first
    * loop copies 1 and then 3, and the second copies only 1, into 4.
    */
   public void inflate( CodeGenerator CG) 
   {
      // a1 -> a1'
      for(int i= 1; i<=3 ; i+= (out.isTrailingArgLocation(i) ? 2 : 1) )
         inflateCopy( i, i ,CG); 

      // a[i+3] <- a[i]
      for(int i= 1; i <=2; i+= (out.isTrailingArgLocation(i) ? 2 : 1) )
         inflateCopy( i+3,  i ,CG );
   }

}
