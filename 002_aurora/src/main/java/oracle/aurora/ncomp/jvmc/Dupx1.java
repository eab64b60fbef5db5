/*
 * Models dup_x1, opcode 90: eval applies dupx1 to the out state; mockC_primary prints copies of
 * input locations 1 and 2 and then sets location 3 from output location 1, and inflate emits the
 * same.
 */
package oracle.aurora.ncomp.jvmc;

class Dupx1 extends StackInstruction {

   Dupx1() {
      super( 90, "*", "dup_x1" )       ; }

   FlowState eval(  DataFlowWalker w ) 
   { 
      super.eval( w );
      out.dupx1();
      return out; 
   }

   protected void mockC_primary( InstructionFlow flow ){

      in.height();

      System.out.print( "\n    " +
                           out.tempArgName( 1, flow) + 
                         " = " + in.tempArgName( 1, flow) +
                         "; " +  out.tempArgName( 2, flow) +
                         " = " + in.tempArgName( 2, flow) +
                         "; "+out.tempArgName( 3, flow) +
                         " = " + out.tempArgName( 1, flow) +
                         "; " +
                         "" );
   }

   public void inflate( CodeGenerator CG) {
                 inflateCopy( 1, 1, CG) ;

                 inflateCopy( 2, 2, CG );
                 
                 // The third location is filled by inflateSlide from location 1 of out rather than
                 // by inflateCopy.
                 inflateSlide( 3, 1, out, CG );
   }

}
