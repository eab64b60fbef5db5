/*
 * Relinks instruction lists in place so that a subroutine jump made inside a try block to a target
 * outside that block is moved out of the block. iterate scans forward and keeps a stack of
 * enclosing TryBlockBegin markers, so activeTryBlock is always the innermost open try. For each
 * jsr whose target PC lies outside that try's range, transplantJsrSubflow scans ahead to the next
 * block end. It then either moves a following TryBlockEnd in front of the jsr, or moves the jsr
 * segment in front of its target and leaves a goto in its place. Scanning resumes from the
 * instruction it returns.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

class SubroutineJumpBubbler {

     /**
      * Read once from a system property when the class loads.
      */
     static final boolean debug = 
	Boolean.getBoolean("SubroutineJumpBubbler.debug");

  private static
  void trace(String s){
    if(debug)
      System.out.println(s);
  }

  private InstructionFlow flow;

  SubroutineJumpBubbler(InstructionFlow flow) {
    this.flow = flow;
  }

  public
  InstructionFlow setFlow(InstructionFlow flow_p) {
    return flow = flow_p;
  }
  
  public
  InstructionFlow getFlow() { return flow; }

  public
  void iterate() {
    iterate(flow.getInstructions());
  }

  Stack         tryBlocks     = new Stack();
  TryBlockBegin activeTryBlock;

  public
  void iterate(Instruction start){

   for ( ; start != null; start = start.getNext()) {
     if (debug) 
       trace("-- instr: "+start.getClass());

     if (start instanceof TryBlockBegin){
       // The previous active block, null at top level, is saved so the matching TryBlockEnd can
       // restore it; an end with no matching begin makes pop throw EmptyStackException.
       tryBlocks.push(activeTryBlock);
       activeTryBlock = (TryBlockBegin)start;

       if (debug) {
         int from = activeTryBlock.getBegin().getPC();
         int to   = activeTryBlock.getEnd().getPC();
         trace("-- push with: from: "+from+"-- to: "+to);
       }
     }
     else if(start instanceof TryBlockEnd){
       activeTryBlock = (TryBlockBegin)tryBlocks.pop();

       if(debug && activeTryBlock != null){
         int from = activeTryBlock.getBegin().getPC();
         int to   = activeTryBlock.getEnd().getPC();
         trace("-- pop to: from: "+from+"-- to: "+to);
       }
     }
     else if
     ((
      start instanceof JumpSubroutine ||
      start instanceof JumpSubroutineWide) &&
      activeTryBlock != null &&
      (isOuterTarget(((AlwaysBranch)start).where))){
       // Scanning continues after whatever the transplant returns, not after the original jsr.
       start = transplantJsrSubflow(((AlwaysBranch)start));
      }
    }
  }
  
  boolean isOuterTarget(final Instruction injump){
    return(isOuterTarget(injump, activeTryBlock));
  }

  /**
   * The range is inclusive: for a try covering PC 10 to 40, a target at 50 is outer, while one at
   * 40 is not.
   */
  static boolean isOuterTarget(final Instruction injump, TryBlockBegin activeTryBlock){
    int job_pc = injump.getPC();
    int from = activeTryBlock.getBegin().getPC();
    int to   = activeTryBlock.getEnd().getPC();

    if(debug) trace("-- isOuterTarget: -- pc: "+job_pc+"-- from: "+from+"-- to: "+to);

    return(job_pc < from || job_pc > to);
  }

  Instruction transplantJsrSubflow(AlwaysBranch jsr){
    if(debug) trace("-- transplantJsrSubflow jsr: "+jsr);

    // jsrBlockFirst is the instruction before the jsr, used as the splice point.
    Instruction jsrBlockFirst = jsr.getPrev();

    Instruction invokerJumpTarget = jsr.where;
    // Steps back over the run of jump targets in front of the subroutine; jsrBlockPrev then
    // becomes the first of them, or the instruction after where if where is not a jump target.
    for ( ; invokerJumpTarget.isJumpTarget() ; ) {
      invokerJumpTarget = invokerJumpTarget.getPrev();
    }

    Instruction jsrBlockPrev = invokerJumpTarget.getNext();
    Instruction jsrBlockLast = jsr.getNext();

    if(debug) trace("-- jsrBlockLast: "+jsrBlockLast);
    
    while (true) {
      if(debug) trace("-- jsrBlockLast: "+jsrBlockLast);

      // Further jsrs are passed over. A return or branch ends the segment with a far move, a try
      // end gives a near move, and reaching invokerJumpTarget leaves the list unchanged.
      if(jsrBlockLast instanceof JumpSubroutine || jsrBlockLast instanceof JumpSubroutineWide){
         // scanning through
       }else if(jsrBlockLast instanceof Return ||
        jsrBlockLast instanceof Branch){
       return moveSubflowFar(jsr, invokerJumpTarget, jsrBlockPrev, jsrBlockLast, jsrBlockFirst);
      }else if(jsrBlockLast instanceof TryBlockEnd){
       return moveSubflowNear(jsr, invokerJumpTarget, jsrBlockPrev, jsrBlockLast, jsrBlockFirst);
      }else if(jsrBlockLast == invokerJumpTarget){
      	break;
      } 
      jsrBlockLast = jsrBlockLast.getNext();
    }
    
    return jsr;
  }
    
  Instruction moveSubflowNear(AlwaysBranch jsr, Instruction invokerJumpTarget, 
			      Instruction jsrBlockPrev, Instruction jsrBlockLast, 
			      Instruction jsrBlockFirst){
    trace("-- moveSubflowNear: "+jsr);

    Instruction after  = jsrBlockLast.getNext();
    Instruction before = jsrBlockLast.getPrev();
    
    // Unlinks the TryBlockEnd and places it directly before the jsr, so the jsr now follows the
    // try's end marker; the jsr's own next link is not touched.
    jsrBlockFirst.setNext(jsrBlockLast);
    jsrBlockLast .setPrev(jsrBlockFirst);
    jsrBlockLast .setNext(jsr);

    jsr.setPrev(jsrBlockLast);
       
    before.setNext(after);
    after .setPrev(before);
    
    // Returning the instruction before the moved end makes iterate visit the TryBlockEnd next, so
    // the try stack is popped before the jsr is seen again.
    return jsrBlockFirst;
  }    

  Instruction moveSubflowFar(AlwaysBranch jsr, Instruction invokerJumpTarget, 
     Instruction jsrBlockPrev, Instruction jsrBlockLast, Instruction jsrBlockFirst){

    trace("-- moveSubflowFar: "+jsr);
    
    // The segment from jsr through jsrBlockLast is moved to follow a new jump target placed after
    // invokerJumpTarget, and its end is linked on to the subroutine's leading jump targets.
    Instruction after = jsrBlockLast.getNext();

    // new code needs to be hung from somewhere.. need new instruction..
    JumpTarget injump = new JumpTarget(jsr.where.getPC(), "BubblePop"+jsr.getPC());
    injump.isReached(true);
      
    invokerJumpTarget.setNext(injump);
    injump.setPrev(invokerJumpTarget);

    // need to set this so the abstract state can get into the below instructions
    injump.in = injump.getPrev().out;
    injump.out = injump.in;

    injump.setNext(jsr);
    jsr.setPrev(injump);
    
    jsrBlockPrev   .setPrev(jsrBlockLast);
    jsrBlockLast   .setNext(jsrBlockPrev);
    
    // A plain branch to the new target takes the jsr's place and PC; since it is not a subroutine
    // jump, iterate does not process it again.
    AlwaysBranch   newJsr = new AlwaysBranch();
    newJsr.isReached(true);
    newJsr.setPC(jsr.getPC());
    newJsr.where   = injump;
    
    newJsr.setPrev(jsrBlockFirst);
    jsrBlockFirst .setNext(newJsr);
    newJsr.in      = jsrBlockFirst.out;
    newJsr.out     = newJsr.in;
    
    after          .setPrev(newJsr);
    newJsr         .setNext(after);
    return newJsr;
  }

}
