/*
 * Models dup_x2, opcode 91: eval applies dupx2 to the out state; inflate copies input locations 1
 * to 3 across and then fills location 4 from location 1, matching the four assignments
 * mockC_primary prints.
 */
package oracle.aurora.ncomp.jvmc;

class Dupx2 extends StackInstruction {

   Dupx2() {
      super( 91, "*", "dup_x2" ); 
   }

   FlowState eval(  DataFlowWalker w ) 
   { 
      super.eval( w );
      out.dupx2();
      return out; 
   }

   protected void mockC_primary( InstructionFlow flow ){

      in.height();

      System.out.print( 
             "\n    " +
                            out.tempArgName( 1, flow) + 
                          " = " 
                          + in.tempArgName( 1, flow) + 
                          "; " + out.tempArgName( 2, flow) 
                          + " = " 
                          + in.tempArgName( 2, flow) + 
                          "; " + out.tempArgName( 3, flow) 
                          + " = " 
                          + in.tempArgName( 3, flow) + ";"+ 


                            "\n    " + out.tempArgName( 4, flow) 
                          + " = " + out.tempArgName( 1, flow) + 
                            "; " +
                            ""
                       );

   }

   public void inflate( CodeGenerator CG) {

                 // The stride skips the location after a trailing one; e.g. with location 2
                 // trailing, only 1 and 2 are copied.
                 for(int i= 1; i<=3 ; i+= (out.isTrailingArgLocation(i) ? 2 : 1) )
                    inflateCopy( i, i ,CG);

                 inflateSlide( 4, 1, out, CG );
   }

}
