/*
 * Models dup2, opcode 92: eval duplicates the top two stack slots in the out state, mockC_primary
 * prints the resulting temporary assignments and inflate emits them.
 */
package oracle.aurora.ncomp.jvmc;

class Dup2 extends StackInstruction {

   Dup2() {
      super( 92, "**", "dup2" ); }

   FlowState eval(  DataFlowWalker w ) 
   { 
      super.eval( w );
      out.dup2();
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
                        + out.tempArgName( 1, flow) + ";"

                        + "\n    "
                        + out.tempArgName( 4, flow) 
                        + " = " 
                        + out.tempArgName( 2, flow) + "; "

                        + "" );
   }

   public void inflate( CodeGenerator CG) {

               // The step is 2 when location i is a trailing argument location, so a single copy
               // then covers both slots; otherwise locations 1 and 2 are copied one at a time.
               for(int i= 1; i<=2 ; i+= (out.isTrailingArgLocation(i) ? 2 : 1) )
                  inflateCopy( i,  i ,CG ); // a1 , a1' 

               // Each of those sources is then copied two places up, into location i+2.
               for(int i= 1; i<=2 ; i+= (out.isTrailingArgLocation(i) ? 2 : 1) )
                  inflateCopy( i+2 /* a'[i]*/  ,  i   ,CG ); // a[i+2] <- a[i]
   }

}
