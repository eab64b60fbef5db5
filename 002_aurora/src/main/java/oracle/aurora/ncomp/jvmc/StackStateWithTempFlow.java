/*
 * A flow state that, beside the stack types, keeps a Vector recording which instruction produced
 * each stack slot. Temp names can then resolve to the producing load's local or to the constant
 * itself. Pushes keep the Vector the same size as the stack. Pops detach the producers of the
 * removed slots, and a following Store can be merged into the destination name.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

class StackStateWithTempFlow extends FlowState {
    
    public StackStateWithTempFlow() { this(""); }
    
    /**
     * The Vector is cloned so a branch's state can change its producers without touching the state
     * it was copied from.
     */
    public StackStateWithTempFlow(StackStateWithTempFlow other) {
	super(other);
	this.setExpressions((Vector) other.getExpressions().clone());
    }
    
    /**
     * Starts with one null producer per pushed type, meaning no known producer.
     */
    public StackStateWithTempFlow(String pushed) {
	super(pushed); 
	setExpressions(new Vector(pushed.length())); 
	getExpressions().setSize(pushed.length());
    }
    
    private Vector expressions = null;
    public void setExpressions(Vector v) { expressions = v; }
    public Vector getExpressions() { return expressions; }
    
    public FlowState replicate() {
	return new StackStateWithTempFlow(this);
    }
    /**
     * Builds from the type string alone, so no producer is carried across.
     */
    public FlowState replicateStopDefinitionPropagation() {
	return new StackStateWithTempFlow(getStackTypeString());
    }
    public void push(String pushed) {
	// does nothing
    }
    
    /**
     * New slots get null producers until rememberValueProducer fills them.
     */
    public void push(char type) {
	super.push(type);
	getExpressions().setSize(getStackSize());
    }
    
    public void push(Opcode opcode) {
	super.push(opcode);
	getExpressions().setSize(getStackSize());
    }
    
    public FlowStackValue pop() {
	FlowStackValue top = super.pop();
	detachReachingDefinitions(getStackSize());
	return top;
    }
    
    public Vector pop(int count) {
	Vector v = super.pop(count);
	detachReachingDefinitions(getStackSize());
	return v;
    }
    
    // Detaches the producers of all values above reducedHeight.
    protected void detachReachingDefinitions(int reducedHeight) {
      // Detaches the slots from the top down. With a size of 5 and reducedHeight 3, count is 2 and
      // slots 4 then 3 are detached before the Vector shrinks to 3. A negative count prints a
      // message and leaves the state unchanged.
      int currentHeight = getExpressions().size();    
      int count = currentHeight - reducedHeight;
      if (count < 0) {
	System.out.println("bug in detachReachingDefinitions: count: " + count);
	return;
      }
      int i = currentHeight - 1; // walks down from the top of the stack
      for (int ii=0; ii<count; ii++) {
        Instruction producer = (Instruction) getExpressions().elementAt(i--);
	if (producer != null) {
	  producer.detach();
          System.out.print(producer.toString());
	} else {
	  System.out.print("\nNULL");
	}
        System.out.println("\n-- detach " + 
		   "  count:" + count + "  reducedHeight:" + reducedHeight + 
                   "  currentHeight:" + currentHeight + "  i:" + ii);
      }
      getExpressions().setSize(reducedHeight);
    }

    /**
     * A Load producer names its local variable, annotated with the slot number. A PushConstant
     * producer gives its constant text. A slot with no producer falls back to the inherited temp
     * name.
     */
    protected String tempName(char kind, int n, InstructionFlow flow) {
	Instruction producer = 
	    (Instruction) getExpressions().elementAt(n);
	if (producer != null) {
	    if (producer instanceof Load) {
		return Utilities.VariableName(
		    producer.opcode.getPushType(), 
	    	    ((Load) producer).value, flow) + 
		    "/*" + n + "*/";
	    } else if (producer instanceof PushConstant) {
		return ((PushConstant) producer).getConstantValue();
	    } else {
		// This case should never happen.
		return "BUG!!!(see StackStateWithTempFlow#tempName)";
	    }
	} else {
	    return super.tempName(kind, n, flow);
	}
    }
    
    /**
     * If the next instruction is a Store whose popped slot is this stackDepth, the store is
     * detached and the result is written straight into its local. A store with in.height() 3 that
     * pops 1 matches stackDepth 2. A mismatch prints a message and uses the ordinary temp.
     */
    public String lvalueTempLocName(Instruction opcode, int stackDepth,  InstructionFlow flow) {
	Instruction nextOpcode = opcode.getNext();
	if ((nextOpcode != null) && (nextOpcode instanceof Store)) {
	    // Syntactic peephole optimization; it matches only limited cases.
	    Store store = (Store) nextOpcode;
	    // if STORE as next instruction and the index is at same stackDepth
	    int parity = store.in.height() - store.opcode.getPop();
	    if (parity == stackDepth) {
		flow.detachInstruction(store);
		return Utilities.VariableName(store.in.value(parity), store.index, flow) +
		  "/*store" + parity + "*/";
	    } else {
		System.out.println("error in lvalueTempLocName: " + parity + " " + stackDepth);
	    }
	}
	return lvalueTempName(value(stackDepth), stackDepth, flow);
    }

    public void rememberValueProducer(Instruction producer, int n){
	System.out.println("Remembering location " + n);
	getExpressions().setElementAt(producer, n);
    }
    /**
     * The new top slot shares the producer of the slot it duplicates.
     */
    public void dup() {
	super.dup();
	Object a = getExpressions().elementAt(height() - 2);
	System.out.println("-- producer: " + a);
	getExpressions().setElementAt(a, height() - 1);
    }
    /**
     * Producers swap along with the two top values, so each value keeps its producer.
     */
    public void swap() {
	super.swap();
	Vector v = getExpressions();
	Object a = v.elementAt(height() - 1);
	v.setElementAt(v.elementAt(height() - 2), height() - 1);
	v.setElementAt(a, height() - 2);
    }    
}
