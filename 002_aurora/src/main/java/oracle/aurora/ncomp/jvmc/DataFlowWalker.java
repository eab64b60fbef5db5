/*
 * Walks an instruction flow forward while carrying an abstract FlowState. iterate starts at the
 * start instruction, or at the flow's first instruction when start is null. For each instruction
 * it stops if walkIsRedundant reports true; otherwise it replaces javaState with
 * abstractEvaluate's result, calls walk, and moves to getNext only while hasImplicitFlow holds.
 * spawn builds a child walker through the engine's makeNew with a replicated state, and run
 * iterates such a child at once, inside the current call, instead of queueing it.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

import oracle.aurora.ncomp.java.CompilerError;

 class DataFlowWalker
    implements InstructionFlowWalker
 { 
   /*------------------------------------------------------------------------
     |
     | protocol: set/get
     |
     ------------------------------------------------------------------------*/


   private DataFlowEngine engine = null;

   /**
    * spawn calls engine.makeNew, so a walker built with the two-argument constructor needs an
    * engine set first; makeNew sets it.
    */
   public void setEngine  ( DataFlowEngine  aWorklist )
   { engine = aWorklist; }
    
   public DataFlowEngine getEngine() 
   { return engine; }

   /*------------------------------------------------------------*/

   public static int spawnId = 0;

   DataFlowWalker spawn( ) 
   { return spawn( getStart() ); }

   /**
    * The child receives javaState.replicate() rather than this walker's state object, and its
    * iterate reassigns only its own javaState field; the engine is shared.
    */
   DataFlowWalker spawn( Instruction start) 
   { return engine.makeNew( flow, javaState.replicate(), start ); }

   public Instruction run ( Instruction start, Instruction exit )
   { 
      // spawnId is static and shared by all walkers, so it tracks nesting of run calls: a walker
      // at level 0 calling run makes its child print Level:1 under the dataflowspawnlevel flag,
      // and the level returns to 0 once the child finishes.
      spawnId++;
      DataFlowWalker w = spawn( start );
      w.iterate(); // recurse.
      spawnId--;

      return start;  
   }

   private Instruction start = null;

   public void setStart( Instruction  aStart )
   { start = aStart; }
 
   public Instruction getStart() 
   { return start; }

  /*------------------------------------------------------------------------
    |
    |  constructor
    |
    |  A newly spawned walker needs to be able to receive a
    |  replicated javaState. 
    |
    ------------------------------------------------------------------------*/

   DataFlowWalker(  InstructionFlow  flow , FlowState javaState )
   {
      this.flow = flow;
      this.javaState = javaState;
   }

   private InstructionFlow flow = null;

   public void setFlow  ( InstructionFlow  aFlow )
   { flow = aFlow; }
    
   public InstructionFlow  getFlow() 
   { return flow; }

   private FlowState  javaState = null;

   public void setJavaState  ( FlowState  aState )
   { javaState = aState; }
    
   public FlowState  getJavaState() 
   { return javaState; }


  /*------------------------------------------------------------------------
    |
    |  JavaBCI iteration protocol
    |
    ------------------------------------------------------------------------*/
  
   /*
    * This method can be overriden for Walkers that
    * require specialized directions of iteration (BFS).
    */
   public void  iterate() 
   { iterate( (start != null) ? start : flow.getInstructions()); }

   /* 
    * Walks forward from start until an instruction is redundant
    * or has no implicit flow to its successor.
    */
   public void  iterate( Instruction  start )
   {
      Instruction walk = start;

      while ( walk != null) {

         if (Debug.dataflowwalker)
            System.out.println("-- iterate() instruction: " + walk );

         if (Debug.dataflowspawnlevel)
            System.out.print("\n-- Level:" + spawnId );

         // When this reports true the walk ends without evaluating or walking the instruction, and
         // javaState is left as it was.
         boolean  isRedundant = walk.walkIsRedundant( this );

         if (Debug.dataflowwalker)
            System.out.print("\n-- walkIsRedundant (L" + walk.getPC() + ") = " + isRedundant );

         if ( isRedundant )
            break;
            
         // walk is called after the state is replaced, so it sees the state produced by this
         // instruction.
         javaState = walk.abstractEvaluate( this );
         
         walk.walk( this );

         if( ! walk.hasImplicitFlow() )
            break;

         // A null successor ends the loop as well.
         walk = walk.getNext();
      }
   }

  /*------------------------------------------------------------------------
    |
    |  toString/output/report
    |
    ------------------------------------------------------------------------*/

   public String toString( String leader )
   { return( leader + this.toString() ); }
    
   /*------------------------------------------------------------------------
    |
    |  Instruction stack management.
    |
    ------------------------------------------------------------------------*/

   Stack instructionStack = new Stack();

   public void pushInstructionStack ( Instruction instruction )
   { instructionStack.push( instruction ); }

   /**
    * As with java.util.Stack, pop on an empty stack throws EmptyStackException and lastElement
    * throws NoSuchElementException.
    */
   public Instruction popInstructionStack  ()
   { return (Instruction) instructionStack.pop(); }

   public Instruction lastInstructionStack  ()
   { return (Instruction) instructionStack.lastElement(); }

   public Stack getInstructionStack ()        
   { return instructionStack; }

   public String getInstructionStackToString ()        
   { return getInstructionStackToString( instructionStack ); }

   /*------------------------------------------------------*/

   public String getInstructionStackToString ( Stack stack) 
   {
      // Lists PCs from the bottom of the stack to the top, each followed by a space; e.g.
      // instructions with PCs 3 then 10 pushed give "3 10 ", and an empty stack gives an empty
      // string.
      String result = "";

      for(int i = 0; i< stack.size(); i++){

         if( stack.elementAt(i) == null )
            throw new CompilerError(
               "test1 getInstructionStackToString i:" + i + " is null.");

         result += ( (Instruction) ( stack.elementAt(i) ) ).getPC() + " " ;
      }

      return result;
   }

  /*------------------------------------------------------------------------
    |
    | Clone support
    |
    ------------------------------------------------------------------------*/

   DataFlowWalker ( DataFlowEngine engine,
                    InstructionFlow  flow, 
                    FlowState javaState, 
                    Instruction start,  
                    Stack instructionStack)
   {
      this.engine               = engine;
      this.flow                 = flow;
      this.javaState            = javaState;
      this.start                = start;
      // The given stack object itself is stored, so this walker and whoever passed it share every
      // push and pop.
      this.instructionStack     = instructionStack;
   }

   public String toString()
   {
      return   "{ engine: " + engine
            +  " flow: "    + flow
            +  " javaState: "    + javaState
            +  " start: "   + start
            +  " instructionStack: "  + instructionStack
            + "}";
   }

 }  /* class DataFlowWalker */
