/*
 * Runs data-flow walkers from a FIFO worklist. addWork wraps a FlowState and an optional start
 * instruction in a walker built by makeNew and appends it. run takes walkers from the head and
 * calls iterate on each until the list is empty, so any walker queued while another is iterating
 * is run too. makeNew also gives each walker this engine, and the walker's own spawn calls use it
 * to build children through the same factory.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.LinkedList;

class DataFlowEngine
{
   
   /*-======================================
     |
     | set/get members.
     |
     =======================================*/

   private LinkedList workList = null;

   public void setWorkList(LinkedList  aWorkList)
   { workList = aWorkList; }
 
   public LinkedList getWorkList()
   { return workList; }

   private InstructionFlow flow = null;

   public void  setFlow( InstructionFlow  aFlow ) 
   { flow = aFlow; }
    
   public InstructionFlow  getFlow() 
   { return flow; }

   /*-========================================================================
     |
     | Method implementation.
     |
     | The workList structure is a queue anchored at the head of the queue.
     | e.g.
     | workList   .  --->  .  --->  . ---> null
     |    |        |________^
     |
     ========================================================================*/
    
   DataFlowEngine ( InstructionFlow   aFlow )
   { 
      flow = aFlow;
      // The list starts empty, so addWork and run can be used without calling setWorkList first.
      workList = new LinkedList();  
   }

   /**
    * A null start makes the walker begin at the flow's first instruction.
    */
   DataFlowEngine addWork ( FlowState  start )
   { return addWork( start , null ); }

   DataFlowEngine addWork ( FlowState  state , Instruction  start  )
   { 
      DataFlowWalker  dfw = makeNew( flow, state , start );  
      // Appending at the tail while run removes from the head keeps walkers in the order they were
      // added; returning this allows new DataFlowEngine(f).addWork(s).run().
      workList.addLast( dfw );

      return this;
   }

   DataFlowEngine run()
   {
      while( workList.size() > 0 ){
         DataFlowWalker walker = (DataFlowWalker) workList.removeFirst();

         if ( Debug.dataflowwalker )
            System.out.println("-- DataFlowEngine:run:walker: " + walker );

         walker.iterate();
      }
      
      return this;
   }

  /*------------------------------------------------------------------------
    |
    | The Abstract factory.  Returns a BFS, struct or plain walker
    | depending on the debug flags.
    |
    ------------------------------------------------------------------------*/

   public DataFlowWalker makeNew  ( InstructionFlow  flow,
                                    FlowState  state, 
                                    Instruction  start )
   {
      DataFlowWalker  dfw = null;

      // The BFS flag is tested first, so it wins when both walker flags are set; with neither set
      // a plain DataFlowWalker is built.
      if( Debug.dataflowwalkerbfs )
         dfw = new BFSDataFlowWalker( flow , state  );
      else if( Debug.dataflowwalker_struct )
         dfw = new StructDataFlowWalker( flow, state );
      else
         dfw = new DataFlowWalker( flow , state  );

      dfw.setEngine( this );
      dfw.setStart( start );

      return dfw;
   }

  /*------------------------------------------------------------------------
    |
    | utility
    |
    ------------------------------------------------------------------------*/

   private void showQueue()
   {
      System.out.print("\n{worklist: ");

      // convert to array so we can just use toString
      DataFlowWalker[] a = new DataFlowWalker[workList.size()];
      workList.toArray(a);

      for(int i=0; i<a.length;i++)
         System.out.print( a[i].toString("... ") );

      System.out.print( " }");
   }

}
