/*
 * Models the JVM operand stack during a data-flow walk as a Vector of FlowStackValue cells. A
 * value whose type string has two characters fills two cells, and the second cell is null.
 * Instructions change the stack through push/pop and the dup/swap primitives, and code generation
 * reads it through value/top and the temp-name helpers, which register each temp with the
 * InstructionFlow. replicate and the copy constructor carry over both the stack and the jsr return
 * stack, while combineWith here only takes over the jsr return stack. maxStackHeight and
 * maxFrameHeight are static and shared by every instance, and the attribute hooks are left empty
 * for subclasses to fill.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Type;

class FlowState implements JVMTypeDomainConstants,
		      FlowValueConstants {

    protected java.util.Vector stack;  // stack of FlowStackValues
    /**
     * Shared placeholder that getFlowStackValue returns for null cells, such as the second cell of
     * a two-cell value or cells added by padding.
     */
    protected FlowStackValue emptyStack = new FlowStackValue();	
 
    /**
     * Static, so it is one high-water mark for all states; setStack raises it, but push grows the
     * stack through setStackSize and does not.
     */
    protected static int maxStackHeight;

	/** maintain the stack that Instruction jsr,jsr_w and jsr_subroutine return */
	private java.util.Stack prevJsrReturnStack = new java.util.Stack();

	/**
	 * sets the stack that Instruction jsr,jsr_w and jsr_subroutine return 
	 * @param stack the jsr return stack
	 */
	public void setPrevJsrReturnStack(java.util.Stack stack) {
		this.prevJsrReturnStack = stack;
	}

	/**
	 * gets the stack that Instruction jsr,jsr_w and jsr_subroutine return 
	 * @return prevJsrReturnStack   the jsr return stack
	 */	
	public java.util.Stack getPrevJsrReturnStack() {
		return this.prevJsrReturnStack;
	}

	/**
	 * gets the last element of the stack that Instruction jsr,jsr_w and jsr_subroutine return 
	 * @return Instruction
	 */

	public Instruction lastPrevJsrReturnStack(){
		Instruction i;
		// Vector.lastElement throws NoSuchElementException when the jsr return stack is empty.
		i = (Instruction)prevJsrReturnStack.lastElement();
		return i;
	} 
        /**
         * Static like maxStackHeight; FlowStateWithAttributes raises it whenever a local vector
         * grows, and it sets the padded size used to compare and merge locals.
         */
        protected static int maxFrameHeight;

    public FlowState() {
      this.stack = new java.util.Vector();
    }

    public FlowState(String stack) {
      this.stack = new java.util.Vector();
      // A string of two or more characters is read one type per character, and 'x' joins with the
      // next character into one two-cell type. For example, "ixd" pushes "i" and then "xd", which
      // gives three cells. A shorter string is pushed whole, and an empty one pushes nothing.
      if ( stack.length()>=2 ) {
          if (Debug.deprecate) System.err.print("\nWarning: Pushing character state "+stack+" over length of 2 should be deprecated.");

          for(int i=0; i<stack.length(); i++){
            if (stack.charAt(i)=='x') {
              if (Debug.deprecate) System.err.print("\nWarning: Pushing double of "+stack.charAt(i)+stack.charAt(i+1));
              push(String.valueOf(stack.charAt(i)) + String.valueOf(stack.charAt(i+1)));
              i++;
            } else  {
              push(stack.charAt(i));
            }
          }
      } else  {
          push(stack);
      }
    }
    
    public FlowState(FlowState fs){
      // Vector and Stack clone are shallow, so the copy has its own vectors but shares the
      // FlowStackValue objects with fs.
      this.prevJsrReturnStack = (java.util.Stack) fs.getPrevJsrReturnStack().clone();
      this.setStack((java.util.Vector)((java.util.Vector)fs.getStack()).clone());
    }

    public FlowState(java.util.Vector s) {
      this.setStack((java.util.Vector)(java.util.Vector)s.clone());
    }

    public boolean equals(FlowState fs){
      int newStackSize = this.getStackSize() > fs.getStackSize()?
      				this.getStackSize():fs.getStackSize();
      // Both stacks are grown to the larger size as a side effect, so the extra cells are null and
      // compare as emptyStack.
      this.setStackSize(newStackSize);
      fs.setStackSize(newStackSize);
      
      for(int i=0; i<newStackSize; i++) {
          if (!this.getFlowStackValue(i).equals(fs.getFlowStackValue(i)))
          return false;
      }
      return true;
    }
    
    public boolean equals(java.util.Vector fs){
      int newStackSize = this.getStackSize() > fs.size()?
      				this.getStackSize():fs.size();
      this.setStackSize(newStackSize);
      // Pads the caller's vector in place as well as this stack.
      fs.setSize(newStackSize);
      
      for(int i=0; i<newStackSize; i++) {
          if (!this.getFlowStackValue(i).equals((FlowStackValue)fs.elementAt(i)))
          return false;
      }
      return true;
    }

    public int getStackSize() { return this.stack.size(); }
    public void setStackSize(int s) { this.stack.setSize(s); }
    
    public java.util.Vector getStack() { return this.stack; }
    
    public void setStack(java.util.Vector newStack) { 
      // Copies and wholesale replacements of the stack are where maxStackHeight is raised.
      if (newStack.size() > FlowState.maxStackHeight)
        FlowState.maxStackHeight = newStack.size();
      this.stack = newStack;
    }

    public FlowStackValue getFlowStackValue(int i) {
        if (i >=0 && i<this.getStackSize()){
              FlowStackValue fsv = (FlowStackValue) this.stack.elementAt(i);
              if (fsv == null)
                return emptyStack;
            
              return fsv;
        }
        // Out-of-range indexes are compiler errors, not null results, so callers must stay within
        // getStackSize.
        throw new CompilerError("getFlowStackValue("+i+") where getStackSize()=="+getStackSize()); 
    }
    
    public void setFlowStackValue(FlowStackValue fsv,int i) {
        if (i>=0 && i<getStackSize())
            this.stack.setElementAt(fsv,i);
        else
            throw new CompilerError("setFlowStackValue("+i+") where getStackSize()=="+getStackSize()); 
    }

    public String getStackTypeString(int i) {
        return getFlowStackValue(i).getType();
    }

    public String getStackTypeString(){
      String ret = "";
      // Steps over the null second cell of a two-cell value. For example, cells ["i","xd",null]
      // give "ixd", which is the same form the String constructor reads back.
      for(int i=0; i<this.getStackSize(); i++){
        ret += getStackTypeString(i);
        if (getStackTypeString(i).length()>=2)
          i+=getStackTypeString(i).length()-1;
      }
      return ret;
    }

    public int getStackPtrVal(int i) {
        // fvEmpty works as a "no position" marker, and positions at or above the top also read as
        // fvEmpty instead of throwing.
        if (i == fvEmpty || i >= getStackSize())
            return fvEmpty;
        return getFlowStackValue(i).getStackPtrVal();
    }

    public String getStackPtrString(int i) {
        if (i == fvEmpty || i >= getStackSize())
            return emptyStack.getStackPtrString();
            
        return getFlowStackValue(i).getStackPtrString();
    }              

    public String getStackPtrString(){
      String ret = "";
      for(int i=0; i<this.getStackSize(); i++){
        ret += getStackPtrString(i);
        if (getStackTypeString(i).length()>=2)
          i+=getStackTypeString(i).length()-1;
      }
      return ret;
    }

    public void setStackPtrVal(int i,int stackPtrVal) {
        if (i == fvEmpty)
            throw new CompilerError("setStackPtr(fvEmpty, ...)");
        FlowStackValue fsv = getFlowStackValue(i);
        if (fsv == null ) 
            throw new CompilerError("setStackPtr("+ i +")"+" where it is null"); 
        // Only cells with a one- or two-character type can hold a stack pointer; the value is
        // written back into the same cell afterwards.
        if (!(fsv.getType().length()>0 && fsv.getType().length()<=2)) 
            throw new CompilerError("setStackPtr("+i+") "+"where fsv.getType() = "+fsv.getType());

        fsv.setStackPtrVal(stackPtrVal);
        setFlowStackValue(fsv,i);
    }

    /**
     * These attribute hooks are empty in this class; FlowStateWithAttributes overrides the store,
     * load, new, null-constant and null-checked ones to track locals.
     */
    public void propagateStoreAttributes(int oldStackLoc,int writeToLoc,FlowState oldFlowState, Store store) {
    }

    public void propagateLoadAttributes(int oldStackLoc,int ReadFromLoc,Load load) {
    }
    
    public void propagateNewAttributes(DataFlowWalker flow,int stackLoc) {
    }
    
    public void propagateAConstNullAttributes(int stackLoc) {
        }

    public void propagateNullCheckedAttributes(int stackLoc,FlowState oldFlowState) {
        System.out.println("-- propagateNullCheckedAttributes in FlowState ");
    }

    public boolean getLocalNullCheckedStatus(int i) {
        return false;
    }

    public void setLocalNullCheckedStatus(int i,boolean status) {
        /* ignore */
    }

    public static int setMaxStackHeight(int maxStackHeight) {
        FlowState.maxStackHeight = maxStackHeight;
        return maxStackHeight;
    }
    
    public static int getMaxStackHeight() { 
        return FlowState.maxStackHeight; 
    }
    
    public static int setMaxFrameHeight(int maxFrameHeight) {
        FlowState.maxFrameHeight = maxFrameHeight;
        return maxFrameHeight;
    }
    
    public static int getMaxFrameHeight() {
        return FlowState.maxFrameHeight;
    }
    
    public static int typeWidth(Type t) { 
    	return t.stackSize(); 
    }

    public FlowState unionWith(FlowState fs){return null;}
    
    public void combineWith(FlowState fs){
	// Only the jsr return stack is taken from fs, as a copy, and the operand stack is left as is.
	this . prevJsrReturnStack = (java.util.Stack) fs . getPrevJsrReturnStack() . clone();
    }

    public FlowState computeInFlow(DataFlowWalker flow){
        // Folds the walker's current state into this one and returns this same object, not a copy.
        combineWith(flow.getJavaState());
		return this;
    }

    public FlowState merge(FlowState fs){
        return this;
    }

    public boolean doesElaborateWalkIsRedundant(Instruction i) {
        return false;
    }

    public FlowState replicate() { 
        return new FlowState(this);
    }
    
    public FlowState replicateStopDefinitionPropagation() {
        /* remove remains of def,use joinings */
        return replicate();
    }

    protected int height(){
        return getStackSize();
    }
    
    /* Push/Pop Primitives */
    
    protected void push(String typeString){
        // An empty type string is ignored rather than treated as an error.
        if (typeString.length()<=0)
            return;
        push(new FlowStackValue(typeString));
    }
    
    /* pushes a primitive of length 1 */
    protected void push(char t){
        push(new FlowStackValue(String.valueOf(t)));
    }
    
    /* pops the opcode's operands and pushes its result */
    protected void push(Opcode opcode){
        // Operands are removed before the result is pushed, so opcode.getPop counts cells, not
        // values.
        pop(opcode.getPop());
        push(opcode.getPushValue());
    }
    
    protected void push(FlowStackValue fsv){
        /* typeLength should be valid */
        if (fsv == null)
            return;
        if (fsv.getType().equals("")) {
            throw new CompilerError("push(fsv) where fsv.getType()==empty");
        }

        int typeLength = fsv.getType().length();
        
        if (!(typeLength>=1 && typeLength<=2)){
            throw new CompilerError("push(fsv) type='"+fsv.getType()+"' typelength="+typeLength+" invalid");
        }

        // The stack grows by the type's width; the value goes in the lower new cell, and for width
        // 2 the upper cell is set to null. For example, pushing "xd" onto size 1 gives size 3,
        // with the value at 1 and null at 2.
        setStackSize( getStackSize() + typeLength );
        
        setFlowStackValue(fsv,getStackSize()-typeLength);
        
        if (typeLength==2)
            setFlowStackValue(null,getStackSize()-typeLength+1);
    }           

    protected FlowStackValue pop() {
        // Removes exactly one cell and returns its raw content, which is null when the top is the
        // second cell of a two-cell value.
        FlowStackValue fsv = (FlowStackValue) this.stack.elementAt(getStackSize()-1);
        setStackSize(getStackSize()-1);
        return fsv;
    }           

    protected java.util.Vector pop(int number_of_pops) {
        if (number_of_pops <=0)
            return null;
        // Fills the result from the end, so it keeps bottom-to-top order; pop(2) on [a,b,c]
        // returns [b,c] and leaves [a]. A count of zero or less returns null and changes nothing.
        java.util.Vector retVec = new java.util.Vector();
        retVec.setSize(number_of_pops);
        for (int i = 0; i<number_of_pops; i++) {
            retVec.setElementAt(pop(),number_of_pops-i-1);
        }
        return retVec;
    }

    /* and here we come into the fsv DUP GAMES */
    
    protected void dup() {
    	// The dup primitives work one cell at a time through pop and push. With top value a, dup
    	// turns [b,a] into [b,a,a].
    	FlowStackValue save1 = pop(); 
    	push(save1);
    	push(save1);
    }

    protected void dupx1() {
    	// Inserts a copy of the top below the second cell: [b,a] becomes [a,b,a].
    	FlowStackValue save1 = pop(); 
    	FlowStackValue save2 = pop(); 
    	push(save1);
    	push(save2);
    	push(save1);
    }
    
    protected void dupx2() {
    	// Inserts a copy of the top below the third cell: [c,b,a] becomes [a,c,b,a].
    	FlowStackValue save1 = pop(); 
    	FlowStackValue save2 = pop(); 
    	FlowStackValue save3 = pop(); 
    	push(save1);
    	push(save3);
    	push(save2);
    	push(save1);
    }
    
    protected void dup2() {
    	// Duplicates the top two cells in order: [b,a] becomes [b,a,b,a].
    	FlowStackValue save1 = pop(); 
    	FlowStackValue save2 = pop(); 
    	push(save2);
    	push(save1);
    	push(save2);
    	push(save1);
    }

    protected void dup2x1() {
    	// Copies the top pair below the third cell: [c,b,a] becomes [b,a,c,b,a].
    	FlowStackValue save1 = pop(); 
    	FlowStackValue save2 = pop(); 
    	FlowStackValue save3 = pop(); 
    	push(save2);
    	push(save1);
    	push(save3);
    	push(save2);
    	push(save1);
    }
    
    protected void dup2x2() {
    	// Copies the top pair below the fourth cell: [d,c,b,a] becomes [b,a,d,c,b,a].
    	FlowStackValue save1 = pop(); 
    	FlowStackValue save2 = pop(); 
    	FlowStackValue save3 = pop(); 
    	FlowStackValue save4 = pop(); 
    	push(save2);
    	push(save1);
    	push(save4);
    	push(save3);
    	push(save2);
    	push(save1);
    }

    protected void swap() {
    	// Exchanges the top two cells: [b,a] becomes [a,b].
    	FlowStackValue value1 = pop(); 
    	FlowStackValue value2 = pop(); 
    	push(value1);
    	push(value2);
    }
    
    /* Stack Access  Primitives */

    // valueLength 
    public int valueLength(int pos) {
        return getStackTypeString(pos).length();
    }

    // isTrailingArgLocation(pos) 
    public boolean isTrailingArgLocation(int pos) {
        // Counts from the top of the stack, like top, not from the bottom.
        char v = top(pos);
        switch (v) {
        case 'd':
        case 'l':
            return true;
        default:
            return false;
        }
    }
    
    public char value(int pos) {
        // pos equal to the size passes this check, so it can still report the second half of a
        // two-cell value just below it.
        if (pos>getStackSize())
        	throw new CompilerError("Stack \""+getStackTypeString()+"\" access  overflow: "+pos);
        
        if (pos<0)
        	throw new CompilerError("Stack \""+getStackTypeString()+"\" access  underflow: "+pos);
        
        
        /* in the case of  longs and doubles which take two locations
           we return only the second value ( this is the one with resides on the stack )
           that means then when ever we access an a location above the stack we should
           test whether the new location is neightbour to another used location
        */
        if (pos-1>=0) {
            // get the location above us 
            String topStr = getStackTypeString(pos-1);
            // Both cells of a two-cell value report its second character. For cells ["xd",null],
            // value(0) and value(1) both return 'd'.
            if (topStr.length()>=2) 
                return topStr.charAt(1);
        }

        {
            // get this location 
            String thisStr = getStackTypeString(pos);
            if (thisStr.length()>=2) 
                return thisStr.charAt(1);
            
            return thisStr.charAt(0);
            
        }
    }

    public char top(int i) {
      // Positions count down from height, so top(1) is the topmost cell: on a stack of height 3 it
      // reads value(2).
      return this.value(height()-i);
    }
    
    /* Temp Names */
    
    /* typeChar is one of jvmTypes
     * pos is the position relative from the height of the stack
     * flow is the actual flow object this is added to
     * this flow object collects a vector of the temps
     * temps can be in [0..*] with any number of slots taken by types ( in slots)
     * so we need the pos number to distiguish them from types of other stack slots
     */
    protected String tempName(char typeChar,int pos,InstructionFlow flow){
        String tempName = Utilities.temp(typeChar, pos);
        // Each name is also recorded with the flow's temps, keyed by type and position, so the
        // flow learns about every temp that code generation asks for.
        flow.getTemps().collectTemp(tempName,typeChar,pos);
        return tempName;
    }

    protected String lvalueTempName(char typeChar,int pos,InstructionFlow flow){
        String tempName = Utilities.temp(typeChar, pos);
        flow.getTemps().collectTemp(tempName,typeChar,pos);
        return tempName;
    }

    /* returns the name of the temp local var which is in given stack position 
       this is used to collect input arguments and return values by unified
       instruction treatment 
       */
    public String tempLocName(Instruction ins, int i, InstructionFlow flow){
        // i is an absolute stack index here, while tempArgName takes an offset from the top.
        return tempName(value(i),i,flow);
    }

    /* this gives back the name of the temp local basd on last entry */
    public String lvalueTempLocName(Instruction ins, int i, InstructionFlow flow){
        return tempName(value(i),i,flow);
    }

    public String tempArgName(int i, InstructionFlow flow) {
        // Reads the type from the top-relative offset but registers the temp under the absolute
        // position height()-i.
        return tempName(top(i), height()-i, flow);
    }

    public void rememberValueProducer(Instruction i, int v) {
        /* not recorded here */
    }
    
    public void propagateStackAndFrame(Instruction newIN,
				       FlowState prDefIn, 
				       FlowState prUseIn, 
				       int newOffsetInStack,
				       int newOffsetInFrame) {
    }
    
    public boolean localNullChecked(int i) {
        return false;
    }
    
    public String toString() {
        return toString(maxStackHeight,-1);
    }

    public String toString(int maxStack, int maxLocal) {
        // Shows the type string padded with '.' to maxStack; maxLocal is not used here.
        return Utilities.padRight(getStackTypeString(),maxStack,'.');
    }

    public String toStringDetailed(){
        String bracketOpen = "{stack: ";
        String bracketEnd = "}";
        String fsvToStr = "";
        int i = 0;
        int maxPos = getStackSize();
      
        for(i=0; i<maxPos; i++){
          fsvToStr += " "+getFlowStackValue(i);
        }
      
        return bracketOpen + fsvToStr + bracketEnd;
    }
    
    public FlowState setAsVirtual() {
        return this;
    }
    
    public void setLocalsAs(Type[] mas, int offset) {
        /* ignore */
    }

    public void setLocalAs(Object cn, Type ts, int offset) {
        /* ignore */
    }
}
