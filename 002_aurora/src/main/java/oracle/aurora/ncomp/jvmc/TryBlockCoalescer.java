package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Stack;

/**
 *
 * Coalesce adjacent try blocks. It looks for
 *
 *     TryBlockBegin A
 *     -- code --
 *     TryBlockEnd A
 *     TryBlockBegin B
 *     -- code --
 *     TryBlockEnd B
 *
 * when the exception handler list is exactly the same.  It removes
 * TryBlockBegin B and TryBlockEnd A, and the resulting code gets
 * turned into:
 *
 *      TryBlockBegin A
 *      -- code --
 *      -- code --
 *      TryBlockEnd B
 **/
class TryBlockCoalescer {

  /**
   * Tracing is on only when the system property TryBlockCoalescer.debug equals "true", ignoring
   * case.
   */
  static final boolean DEBUG = System.getProperty("TryBlockCoalescer.debug", "false").equalsIgnoreCase("true");

  private static void trace(String s){ System.out.println(s); }

  TryBlockCoalescer(InstructionFlow flow) {
    setFlow(flow);
  }

  private InstructionFlow flow = null;
  public void setFlow(InstructionFlow flow) { this.flow = flow; }
  public InstructionFlow getFlow() { return flow; }
  public void iterate() { coalesce(); }

  
  Stack tryBlocks = new Stack();
  TryBlockBegin activeTryBlock;

  /**
   * The scan restarts after each merge, because merge removes an entry from the end-node
   * collection being enumerated. It stops after a full pass that merges nothing.
   */
  public void coalesce() {
    boolean coalescing = true;
    while (coalescing) {
      coalescing = false;
      Enumeration en = getFlow().getTryBlockEndNodes().elements();
      while (!coalescing && en.hasMoreElements()) {
	TryBlockEnd tryBlockEnd = (TryBlockEnd)en.nextElement();

	// proceed beyond the end of this try block.
	Instruction node = tryBlockEnd.getEnd();
	// Steps over the instruction kinds listed below, which may lie between one try's end and the
	// next begin without preventing a merge.
	while (node != null) { 
	  if (DEBUG) System.out.println("-- limit: " + node);
	  if (node instanceof Return ||
              node instanceof JumpTarget ||
	      node instanceof Load || node instanceof LoadConstant ||
	      node instanceof PushConstant || node instanceof AlwaysBranch
              || (node.getOpcodeNumber() == 195)) {
	      node = node.getNext();
	  } else {
	    break;
	  }
	}
	// Only a TryBlockBegin reached right after those skipped instructions is a merge candidate.
	if (node instanceof TryBlockBegin) {
	  TryBlockBegin tryBlockBegin = (TryBlockBegin)node;

	  // Now, incoming TryBlockBegin and TryBlockEnd tryBlockEnd are ripe
	  // for merging if their catch lists match exactly.

	  TryBlockBegin tryBlockBegin_ = tryBlockEnd.getBegin();
	  boolean coalesce = sameCatchLists(tryBlockBegin_, tryBlockBegin);
	  if (DEBUG) System.out.println("-- match: " + coalesce);
	  if (coalesce) {
	    merge(tryBlockBegin_, tryBlockEnd, tryBlockBegin);
	    coalescing = true;
	  }
	}
      }
    }
  }

  /**
   * Tests the exception handler lists of two try block begin nodes;
   * returns true if and only if they are the same length and the exception
   * handler entries, when sorted, have the same catch types and handler PCs.
   */
  private boolean sameCatchLists(TryBlockBegin b1, TryBlockBegin b2) {
    // With equal sizes, finding every b1 key in b2 means the key sets match. The sorted entries
    // are then compared on catch type and handler PC only.
    int b1Size = b1.getCatchList().size();
    int b2Size = b2.getCatchList().size();
    if (b1Size != b2Size) {
      return false;
    }
    ExceptionTableInfo[] b1Table = new ExceptionTableInfo[b1Size];
    ExceptionTableInfo[] b2Table = new ExceptionTableInfo[b2Size];
    Enumeration en = b1.getCatchList().keys();
    int count = 0;
    while (en.hasMoreElements()) {
      Object b1Key = en.nextElement();
      if (DEBUG) System.out.println("-- b1Key: " + b1Key);
      Object b2Item = b2.getCatchList().get(b1Key);
      if (b2Item == null) {
        return false;
      }
      b1Table[count] = (ExceptionTableInfo)b1.getCatchList().get(b1Key);
      b2Table[count] = (ExceptionTableInfo)b2Item;
      count++;
    }
    Sort.quick(b1Table);
    Sort.quick(b2Table);
    for (int i=0; i < b1Size; i++) {
      if (b1Table[i].getCatchType() != b2Table[i].getCatchType() ||
	  b1Table[i].getHandlerPc() != b2Table[i].getHandlerPc()) {
	return false;
      }
    }
    return true;
  }
	  

  /**
   * Merge two try blocks, A and B.
   * 
   *   TryBlockBegin A
   *   -- code --
   *   TryBlockEnd A
   *   TryBlockBegin B
   *   -- code --     
   *   TryBlockEnd B
   *
   * becomes
   *		    
   *   TryBlockBegin A
   *   -- code --
   *   -- code --
   *   TryBlockEnd B
   **/
  private void merge(TryBlockBegin b_i, TryBlockEnd a_ee, TryBlockBegin b_j) {

    // The end node of A is removed from both the end-node list and the instruction chain, and B's
    // end node is re-pointed at A's begin.
    getFlow().getTryBlockEndNodes().remove(a_ee);
    a_ee.detach();	// disassociate from the chain

    b_i.setEnd(b_j.getEnd()); // A now ends where B ended
    b_i.getEnd().setBegin(b_i);
    b_j.detach();

    if (DEBUG) System.out.println("-- Merged try: beg: " + b_i.getBegin().getPC() + " end: " + b_i.getEnd().getEnd().getPC());
  }

}
