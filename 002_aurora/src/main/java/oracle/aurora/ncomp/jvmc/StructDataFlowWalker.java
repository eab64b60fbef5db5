/*
 * Walks the instruction flow as a data-flow walker, splitting it into straight-line blocks with
 * one walker per block, and tries to recognize loops among them. Each walker registers on the
 * static instances stack, with its stack index as its id. spawn links a child through prev and
 * next and places it one distance deeper. When a reached instruction signals a loop, the walker
 * searches its prev chain for the block starting there, marks that block a loop header, and points
 * the up links of the walkers in between at it. When the seed walker at distance 0 finishes,
 * buildForest groups walkers under their headers, the outline is printed when debugging is on, and
 * instances is reset.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Stack;

class StructDataFlowWalker extends DataFlowWalker
{
  StructDataFlowWalker(InstructionFlow label, FlowState state)
  {
    super(label, state);
    // The id is the walker's position in instances when it is created; the jumping_out_flows
    // arrays are indexed by it.
    id = instances.size();
    instances.push(this);
  }
	
  /**
   * Shared by every walker. It is replaced with an empty stack after the seed walker has built its
   * forest.
   */
  static Stack instances = new Stack();

  /**
   * up is the enclosing loop header chosen by structurizeSubFlow, and stays null for a top-level
   * block.
   */
  private StructDataFlowWalker up;
  private StructDataFlowWalker prev;
  private Stack next = new Stack();
  
  private Instruction start;
  private Instruction last;

  private int distance;
  private int id;

  boolean isLoopHeader = false;
  private Stack loopBody;

  public int getStartPC(){
    return(start.getPC());
  }

  /**
   * The search starts at prev, not at this walker. On a match, the header replaces the top of the
   * parent's next stack, so the parent's successor becomes the loop header, and the top of
   * instances is popped. If no walker on the chain starts at target, it returns null.
   */
  public StructDataFlowWalker detectLoopWith(Instruction target) {
    if (Debug.dataflowwalker_struct)
      System.out.print("-- jumptarget's walker: "+this.toStringShort());

    StructDataFlowWalker it = prev;
    while (it != null){
      if (Debug.dataflowwalker_struct)
        System.out.print(" <- "+it.toStringShort());

      if (it.start == target){
        it.isLoopHeader = true;
        prev.next.pop();
        prev.next.push(it);
        instances.pop();
        break;
      }
      it = it.prev;
    }
  	
    if (Debug.dataflowwalker_struct)
      System.out.println(" ");

    return(it);
  }
	
  /**
   * Only walkers from ancestor_p.prev back to, but not including, future_p are retagged. An
   * existing up is kept when its distance is at least future_p's; for example, with future_p at
   * distance 2, an up at distance 4 stays and an up at distance 1 is replaced. future_p must lie
   * on that prev chain.
   */
  public static void structurizeSubFlow(StructDataFlowWalker future_p, StructDataFlowWalker ancestor_p) {
    int last_d = future_p.distance;
    for (StructDataFlowWalker p = ancestor_p.prev; p != future_p; p = p.prev){
      if (Debug.dataflowwalker_struct)
        System.out.print(" <--< "+p);
      StructDataFlowWalker up = p.up;
      if (up == null || up.distance < last_d)
        p.up = future_p;
    }

    if (Debug.dataflowwalker_struct)
      System.out.println(" ");
  }
	
  /**
   * The child starts from a replica of this walker's Java state, is recorded as a successor in
   * next, and gets distance+1.
   */
  DataFlowWalker spawn() {
    StructDataFlowWalker spawn = new StructDataFlowWalker(
        getFlow(),getJavaState().replicate());
    next.push(spawn);
    spawn.prev = this;
    spawn.distance = distance+1;
    return spawn;
  }

  // -- -- --
	
  public Instruction run(Instruction start, Instruction end) {
    // end is ignored; the spawned child walks from start and has finished before run returns.
    spawn().iterate(start);
    return start;
  }
	
  public void iterate() {
    iterate(getFlow().getInstructions());
  }

  private boolean shouldSpawnNewWalkerInsteadOfContinue(Instruction i){
    // A new block begins when this walker already has a successor, when the next instruction is a
    // jump target, or when this block itself began at a jump target.
    return(next.size() > 0 || i.isJumpTarget() || start.isJumpTarget());
  }

  private static int structurizeSubFlow_time = 0;
  private static int structurizeSubFlow_scan_time = 0;
  private static int structurizeSubFlow_time_total = 0;

  void structurize(Instruction i){
    // The instruction decides whether it closes a loop; only then is the prev chain searched for a
    // header.
    if(i.structurize(this)){
      StructDataFlowWalker future_p = detectLoopWith(i);
      
      if (future_p != null){
        if (Debug.dataflowwalker_struct) System.out.println("-- loop header: "+future_p);
        structurizeSubFlow(future_p, this);
      }
    }
  }

  boolean isOuterWalker(){
    // the zero'd distance must be the main, seed walker
    return(distance == 0);
  }

  void setClocks(){
    structurizeSubFlow_time = 0;
    structurizeSubFlow_scan_time = 0;
  }

  public void iterate(Instruction start) {
    if (isOuterWalker())
      setClocks();

    this.start = start;

    Instruction next;
    for (; start != null; start = next) {
      last = start;

      // Only already-reached instructions are checked for loop closing, and the time spent is
      // added to the clock.
      if (start.isReached()) {
        long time = System.currentTimeMillis();
        
        structurize(start);

        structurizeSubFlow_time += (int)(System.currentTimeMillis() - time);
      }

      if(start.walkIsRedundant(this))
        break;
      
      // The walker's state is updated from the abstract evaluation before walk runs.
      setJavaState(start.abstractEvaluate(this));
      start.walk(this);
      // An instruction without fall-through, such as a switch, ends this block.
      if (!start.hasImplicitFlow()) break;
      
      next = start.getNext();
      if(shouldSpawnNewWalkerInsteadOfContinue(next)){
        run(next, start);
        break;
      }
    }
    
    // Spawned walkers finish inside run, so by this point every block of the method has been
    // walked.
    if (isOuterWalker()){
      buildAndShowForest();
    }
  }

  void buildAndShowForest(){
    debugShowAll();

    long time = System.currentTimeMillis();
    Stack forest = buildForest();
    structurizeSubFlow_scan_time += (int)(System.currentTimeMillis() - time);

    if (Debug.dataflowwalker_struct)
      System.out.println("-- structurizeSubFlow_scan_time: "+structurizeSubFlow_scan_time);
    if (Debug.dataflowwalker_struct)
      System.out.println("-- structurizeSubFlow_time: "+structurizeSubFlow_time);

    structurizeSubFlow_time_total += (structurizeSubFlow_time+
                                         structurizeSubFlow_scan_time);

    if (Debug.dataflowwalker_struct)
      System.out.println("-- structurizeSubFlow_time_total: "+structurizeSubFlow_time_total);

    showForest(forest);
    // Clears the registry so the next seed walk starts numbering ids at zero.
    instances = new Stack();
  }

  // --------------------------------------------------------------------

  // Hangs every walker with an enclosing loop header into that header's
  // loop body and returns the walkers that have none.
	
  public static Stack buildForest() {
    // Walkers are visited in stack order, so each loop body lists its members in that order.
    Stack realroots = new Stack();
    StructDataFlowWalker[] trees = new StructDataFlowWalker[instances.size()];
    instances.copyInto(trees);

    for (int i = 0; i < trees.length; i++) {
      StructDataFlowWalker wk = trees[i];
      StructDataFlowWalker up = wk.up;
      if (up != null) {
        if (up.loopBody == null) up.loopBody = new Stack();
        up.loopBody.push(wk);
      } else realroots.push(wk);
    }
	    
    return realroots;
  }
	
  // -----
  public String toStringShort() {
    // Prints, for example, {H:3 10-25} for loop header 3 covering PC 10 to the PC of its last
    // instruction, 25.
    return (isLoopHeader ? "{H:" : "{B:")+id+" "+getStartPC()+"-"+last.getPC()+"}";
  }

  public String toString() {
    String ret_str = toStringShort();
    // Drops the closing brace of the short form, then appends the distance and up's short form;
    // for example, {B:4 30-41 2 {H:3 10-25}}.
    int max = ret_str.length()-1;
    return ret_str.substring(0, max)	
      +" " +distance
      +(up==null ? " " : " "+up.toStringShort() )
      +"}";
  }
	
  // ----

  public void debugShowAll() {
    StructDataFlowWalker[] trees = new StructDataFlowWalker[instances.size()];
    instances.copyInto(trees);
	    
    for (int i = 0; i < trees.length; i++) {
      if (Debug.dataflowwalker_struct)
        System.out.println("--    " + trees[i]);
    }
  }
	
  // --------------------------------------------------------------------
	
  public static void showForest(Stack realroots) {
    for (Enumeration iter = realroots.elements(); iter.hasMoreElements();) {
      StructDataFlowWalker wk = (StructDataFlowWalker) iter.nextElement();
      wk.showStructuredFlow(0);
    }	    
  }
	
  // -----

  public void showStructuredFlow(int pad) {    
    if(isLoopHeader) {
      if (Debug.dataflowwalker_struct)
        System.out.println(pad(pad)+"while (true) "+id+" {");
    }else{
      if (Debug.dataflowwalker_struct) 
        System.out.println(pad(pad)+id+" {");
    }

    showInstructions(pad+4);

    if (isLoopHeader){
      // Successors of body walkers that are neither this header nor inside it are collected by id,
      // so each prints once, in id order.
      StructDataFlowWalker[] jumping_out_flows = new StructDataFlowWalker[instances.size()];
		
      if (loopBody != null)
      for (Enumeration iter = loopBody.elements(); iter.hasMoreElements();){
        StructDataFlowWalker wk = (StructDataFlowWalker) iter.nextElement();
        wk.showStructuredFlow(pad+6);

        for (Enumeration it = wk.next.elements(); it.hasMoreElements();){
          StructDataFlowWalker wkk = (StructDataFlowWalker)it.nextElement();
          if(wkk != this && wkk.up != this)
            jumping_out_flows[wkk.id] = wkk;
        }
      }
      
      if (Debug.dataflowwalker_struct)
        System.out.print(pad(pad)+"}");
      
      for(int i = 0; i < jumping_out_flows.length; i++){
        if(jumping_out_flows[i] != null){
          if (Debug.dataflowwalker_struct)
            System.out.print(" "+jumping_out_flows[i].id);
        }
      }

      if (Debug.dataflowwalker_struct)
        System.out.print("\n");
    }else{
      if (Debug.dataflowwalker_struct)
        System.out.print(pad(pad)+"}");
      
      for(Enumeration iter = next.elements(); iter.hasMoreElements();){
        StructDataFlowWalker next_in_line = (StructDataFlowWalker) iter.nextElement();
        if (Debug.dataflowwalker_struct)
          System.out.print(" "+next_in_line.id);
      }
      if (Debug.dataflowwalker_struct)
        System.out.print("\n");
    }
  }
	
  static String pad = "                                               ";

  /**
   * A width greater than the length of pad makes substring throw.
   */
  String pad(int width) {
    return pad.substring(0, width);
  }

  public void showInstructions(int pad){
    // Prints from start through last by following getNext, so last must be reachable from start;
    // substring(2) drops the first two characters of each instruction's text.
    Instruction i = start;
    while(true) {
      if (Debug.dataflowwalker_struct)
        System.out.println(pad(pad) + i.toString().substring(2));
      if (i == last) break;
      i = i.getNext();
    }
  }
}
