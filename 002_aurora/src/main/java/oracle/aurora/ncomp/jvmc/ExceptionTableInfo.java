/*
 * Holds one entry of a method's exception table (start, end and handler PCs, catch type, table
 * position) and inserts try-block begin and end marker instructions for it into an instruction
 * flow. insertTryBlockMarkers maps the PCs to instructions and first scans the region for markers
 * that other entries have already placed. When two regions partly overlap, the part before the
 * overlap is split off into a new record with its own markers, and this record's startPc is moved
 * forward before marking is retried. canBeLifted decides whether a region needs markers at all,
 * and as a side effect it narrows startPc and endPc through trimBegin and trimEnd.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.DataInputStream;
import java.io.IOException;

/** Record the except infos recorded in .class format.
    Used to model ExceptionHandlers in the instruction flow graph. */


public class ExceptionTableInfo implements Sortable
{
  /**
   * Fixed once when the class loads; tracing to standard output is on only when the property
   * equals "true", in any case.
   */
  static final boolean DEBUG =  
    System.getProperty("ExceptionTableInfo.debug", "false").
    equalsIgnoreCase("true");


  public ExceptionTableInfo(DataInputStream in, short tableIndex) 
    throws IOException
  {
    // Reads the four unsigned 16-bit fields in class-file order (start PC, end PC, handler PC,
    // catch type), each narrowed to short, so a value above 32767 is stored as negative.
    this((short) in.readUnsignedShort(),
	 (short) in.readUnsignedShort(),
	 (short) in.readUnsignedShort(),
	 (short) in.readUnsignedShort(),
	 tableIndex);
  }
  
  public ExceptionTableInfo(short startPc,
			    short endPc,
			    short handlerPc,
			    short catchType,
			    short tableIndex) 
  {
    this.startPc   = startPc   ;
    this.endPc     = endPc     ;
    this.handlerPc = handlerPc ;
    this.catchType = catchType ;
    this.tableIndex= tableIndex;

    if (DEBUG) { System.out.print("\n new ExceptionTableInfo "); dump(); }

  }

  public void insertTryBlockMarkers(InstructionFlow iFlow) 
  {
    // Both PCs are looked up in the PC-indexed instruction map; endPc is exclusive, and plain
    // markers for the whole range are inserted only when the split scan reports that nothing
    // moved.
    Instruction code[] = iFlow.getCode().getInstructionMap();
    
    short catchIdx = getCatchType();
    if (DEBUG) System.out.println("-- catchIdx: " + catchIdx);
    if (DEBUG) System.out.println("-- catchType: " + catchType);

    Instruction beg = code[getStartPc()];
    if (DEBUG) System.out.println("-- beg: " + beg);

    Instruction end = code[getEndPc()];
    if (DEBUG) System.out.println("-- end: " + end);
    if (!insertTryBlocksWithSplits(iFlow, beg, end))
      insertTryBlockBeginAndEnd(iFlow, beg, end);
  }


  /**
   * Returns true once it has split the region and both parts have been handled, and false when the
   * range can be marked as one piece by the caller.
   */
  protected boolean insertTryBlocksWithSplits(InstructionFlow iFlow,
					      Instruction beg,
					      Instruction end)
  {
    if (DEBUG) System.out.println("-- do insertTryBlocksWithSplits for " + this);
    for(Instruction ins = beg; ins != end ;ins = ins.getNext()) 
    {
      if (DEBUG) System.out.println("-- ins: " + ins);
      
      // Only markers strictly inside the range count; beg itself is skipped.
      if (ins != beg) {
	Instruction aBegin = ins;
	if (aBegin != null && aBegin instanceof TryBlockBegin) {
	  TryBlockBegin tBegIns = (TryBlockBegin) aBegin;
	  if (DEBUG) System.out.println("-- bumped into aTry: " + tBegIns);

	  int newStartPc = tBegIns.getBegin().getPC();
	  // A region that starts at our end PC does not reach into ours, so no split is made.
	  if (newStartPc != end.getPC()) {
	    // Partial overlap where the other region starts inside ours and ends beyond endPc.
	    // Example: ours is 10–30 and the other is 20–40; a copy covering 10–20 gets its own
	    // markers, startPc becomes 20, and marking restarts from there.
	    if (tBegIns.getEnd().getEnd().getPC() > this.endPc) {
	      ExceptionTableInfo oldHandler = 
		new ExceptionTableInfo(this.startPc, (short) newStartPc, 
				       this.handlerPc, this.catchType,
				       this.tableIndex);
	      if (!oldHandler.canBeLifted(iFlow)) 
		oldHandler.insertTryBlockBeginAndEnd(iFlow, beg, tBegIns.getBegin());
	      if (DEBUG) 
		System.out.println("-- moving startPc from: " + 
				   this.startPc + " to: " + newStartPc);
	      this.startPc = (short) newStartPc;
	      if (!canBeLifted(iFlow))
		insertTryBlockMarkers(iFlow);
	      return true; // return, since catchRanges have moved
	    } else {
	      // The other region lies wholly inside ours, so the scan jumps to its end marker.
	      ins = tBegIns.getEnd();
	    }
	  } else {
	    return false; // catchRegion already marked
	  }
	}
	Instruction aEnd = ins;
	if (aEnd != null && aEnd instanceof TryBlockEnd) {
	  TryBlockEnd tEndIns = (TryBlockEnd) aEnd;
	  if (DEBUG) System.out.println("-- bumped into aEnd: " + tEndIns);
	  // The region of this end marker began before ours and ends inside it, so the split is the
	  // mirror case. Example: ours is 20–50 and the other is 10–30; the copy covers 20–30 and
	  // startPc moves to 30.
	  if (tEndIns.getBegin().getBegin().getPC() < this.startPc) {
	    ExceptionTableInfo oldHandler = 
	      new ExceptionTableInfo(this.startPc, (short) tEndIns.getEnd().getPC(),
				     this.handlerPc, this.catchType,
				     this.tableIndex);
	    if (!oldHandler.canBeLifted(iFlow))
	      oldHandler.insertTryBlockBeginAndEnd(iFlow, beg, tEndIns.getEnd());
	    if (DEBUG) System.out.println("-- moving startPc from: " + 
					  this.startPc + 
		   " to: " + (short) tEndIns.getEnd().getPC());
  	    this.startPc = (short) tEndIns.getEnd().getPC();
	    if (!canBeLifted(iFlow)) 
	      insertTryBlockMarkers(iFlow);
	    return true; // return, since catchRanges have moved
	  }
	}
      }
    }
    return false;
  }
  
  /** Returns true if the instruction is safe to execute
      outside a TCF. */
  protected static boolean instructionIsSafeOutside(Instruction theIns)
  {
    // An instruction counts as safe only if it cannot throw and is not a branch, switch or
    // try-flow instruction.
    return (!theIns.canCauseException())                && 
           (!(theIns instanceof Branch))                && 
           (!(theIns instanceof TryFlow)) && 
           (!(theIns instanceof Switch));
  }

  protected void insertTryBlockBeginAndEnd(InstructionFlow iFlow, 
					   Instruction beg,
					   Instruction end)
  {
    TryBlockBegin tBeg = new TryBlockBegin(this, beg);
    TryBlockEnd   tEnd = new TryBlockEnd(end);
    insertTryBlockBeginAndEnd(iFlow, tBeg, tEnd);
  }
  
  protected void insertTryBlockBeginAndEnd(InstructionFlow iFlow,
					   TryBlockBegin tBeg,
					   TryBlockEnd   tEnd)
  {
    // The pair is linked both ways before either is inserted.
    tBeg.setEnd(tEnd);
    tEnd.setBegin(tBeg);

    // insert the begin-code before current
    tBeg.insert();
    // The end marker is inserted and registered (as both key and value) in the flow's end-node
    // table only when inserting the begin marker left it attached.
    if (tBeg.isAttached())
      {
	tEnd.insert();
	iFlow.getTryBlockEndNodes().put(tEnd, tEnd);
      }

  }
  
  
  /** Compare according to inner->outer nesting relationship. */
  public int compareTo(Sortable other) 
  {
    ExceptionTableInfo lOther = (ExceptionTableInfo) other;
    // Catch type 0 (catch-all in class-file terms) ranks after every typed entry, and two
    // catch-alls compare equal; typed entries compare by table index, and since both are shorts
    // the int subtraction cannot overflow.
    if (this.catchType == 0) {
      if (lOther.catchType == 0) return 0;
      else return 1;
    }
    if (lOther.catchType == 0) return -1;
    return tableIndex - ((ExceptionTableInfo) other).tableIndex;
  }
  

  public boolean canBeLifted(InstructionFlow iFlow)
  {
    Instruction code[] = iFlow.getCode().getInstructionMap();
    Instruction beg = code[getStartPc()];
    Instruction end = code[getEndPc()];

    boolean result = true;
    
    // Stops at the first instruction that can throw: the result becomes false, and the safe
    // instructions at both ends are trimmed off the region. If nothing in the range can throw, the
    // region needs no markers.
    for(Instruction ins = beg; (ins != end) && result ;ins = ins.getNext()) 
      {
	if (DEBUG) System.out.println("-- canBeLifted(): ins: " + ins);
	if (ins.canCauseException()) {
	  result = false;
	  if (DEBUG) System.out.println("-- canBeLifted: " + result);
	  trimEnd(iFlow, trimBegin(iFlow, beg, end), end);
	}
      }
    
    return result;
  }
  

  /** Advances over instructions at the beginning 
      of the catch region that are guaranteed
      to be safe to execute outside.  Sets startPc in 
      exception record to the point where 
      the scan stopped. */
  public Instruction trimBegin(InstructionFlow iFlow,
			       Instruction beg,
			       Instruction end)
  {
    
    Instruction ins = beg;
    // If every instruction is safe, the scan stops at end and startPc becomes end's PC, which
    // leaves the region empty.
    while (ins != end && instructionIsSafeOutside(ins)) {
      if (DEBUG) System.out.println("-- shrinkRegion from beg: ins: " + ins);
      ins = ins.getNext();
    }
    startPc = (short) ins.getPC();
    return ins;
  }

  /** Advances over instructions at the end 
      of the catch region that are guaranteed safe 
      to execute outside.  Sets endPc in exception
      record to appropriate PC.  Returns the instruction 
      corresponding to the new boundary. */
  public Instruction trimEnd(InstructionFlow iFlow,
			     Instruction boundary,
			     Instruction e)
  {

    // oldEnd is the candidate exclusive end. Example: if the two instructions before e are safe
    // and the third is not, oldEnd steps back twice, and endPc becomes the PC of the earlier of
    // the two. The walk stops at boundary, and endPc is left unchanged when nothing was trimmed.
    Instruction oldEnd   = e;
    Instruction end = e.getPrev();
    while (oldEnd != boundary && instructionIsSafeOutside(end)) {
      if (DEBUG) System.out.println("-- shrinkRegion from end: ins: " + end);
      oldEnd = end;
      end = end.getPrev();
    }
    if (oldEnd == e) return e;
    else {
      this.endPc = (short) oldEnd.getPC();
      return oldEnd;
    }
  }
  
  
  private short startPc   = 0; 
  public void setStartPc(short l) { startPc = l; }
  public short getStartPc()       { return startPc; }

  private short endPc     = 0;
  public void setEndPc(short l)   { endPc = l;}
  public short getEndPc()         { return endPc; }

  private short handlerPc = 0;
  public void setHandlerPc(short l) { handlerPc = l; }
  public short getHandlerPc()       { return handlerPc; }

  /**
   * Constant-pool index of the caught class, or 0 for a catch-all entry.
   */
  private short catchType = 0;
  public void setCatchType(short l)        { catchType = l; }
  public short getCatchType()              { return catchType; }

  /**
   * Position in the method's exception table; compareTo uses it to order typed handlers.
   */
  private short tableIndex = 0;
  public void setTableIndex(short i)       { tableIndex = i; }
  public short getTableIndex()             { return tableIndex; }

  public void dump() { System.out.println(this.toString()); }

  public String toString()
  {
     return 
       "{ startPc = " + startPc     +
       " endPc = "    + endPc       +
       " handlerPc = "+ handlerPc   +
       " catchType = "+ catchType   +
       " tableIndex = "+ tableIndex + "}";
  }

  public static void main(String [] args) 
  {
    // Builds six records that differ only in catch type and table index, then prints them before
    // and after Sort.quick to show the order that compareTo gives.
    final int size = 6;

    ExceptionTableInfo test[] = new ExceptionTableInfo[size];

    test[0] = new ExceptionTableInfo((short) 0, (short) 0, 
				     (short) 0, (short) 4, (short) 20);
    test[1] = new ExceptionTableInfo((short) 0, (short) 0, 
				     (short) 0, (short) 1, (short) 4);
    test[2] = new ExceptionTableInfo((short) 0, (short) 0, 
				     (short) 0, (short) 0, (short) 1);
    test[3] = new ExceptionTableInfo((short) 0, (short) 0, 
				     (short) 0, (short) 1, (short) 1);
    test[4] = new ExceptionTableInfo((short) 0, (short) 0,
				     (short) 0, (short) 4, (short) 8);
    test[5] = new ExceptionTableInfo((short) 0, (short) 0,
				     (short) 0, (short) 4, (short) 2);
    
    for(int i=0;i<size;i++)
      System.out.println(" " + test[i]);

    Sort.quick(test);
    System.out.println("-----");

    for(int i=0;i<size;i++)
      System.out.println(" " + test[i]);
  }


}
