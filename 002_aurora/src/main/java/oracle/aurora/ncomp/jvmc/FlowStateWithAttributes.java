/*
 * Extends the stack model with a Vector of FlowLocalValue, one per local-variable slot, that
 * records each local's type and whether it is known to be non-null. A load tags the pushed stack
 * cell with the local index it came from, so a later null check or store through that cell can
 * update or copy the local's null-checked flag. New objects and null constants are tagged with
 * fvNewObject and fvEmpty instead. Two states are equal only when both stacks and locals match,
 * and combineWith merges locals slot by slot after requiring identical stacks. Growing the locals
 * raises the shared maxFrameHeight, which sets the padded size for comparing and merging.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.CompilerError;

class FlowStateWithAttributes extends FlowState {

  private boolean isVirtual = false; /* shows that this is a virtual method 
					i.e. that local 0 which is this
					will contain a non null pointer
				     */

  protected java.util.Vector local; /* local vector of attributes
                       per slot?
                       doubles occupy two cells,but with null stuff in the
                       second cell, i.e. then can not be used.
                    */

  private static final int initialArraySize = 0;

  public FlowStateWithAttributes() {
      super();
      this.local = new java.util.Vector();
      this.local.setSize(FlowStateWithAttributes.initialArraySize);
  }
  
  public FlowStateWithAttributes(String stack) {
      super(stack);
      this.local = new java.util.Vector();
      this.local.setSize(FlowStateWithAttributes.initialArraySize);
  }

  public FlowStateWithAttributes(FlowStateWithAttributes fsa){
    super(fsa);
      // The cloned vector shares FlowLocalValue objects with fsa, which is why the setters below
      // replace an entry with cloneNew instead of changing it in place.
      this.local = (java.util.Vector)((java.util.Vector)fsa.getLocal()).clone();
      if (fsa.isVirtual())
	setAsVirtual();
  }
  
  public void setLocal(java.util.Vector local) { 
      this.local = local; 
  }
  
  public java.util.Vector setLocal() { 
      return this.local;
  }

  public java.util.Vector getLocal() { 
      return this.local; 
  }

  public boolean getLocalNullCheckedStatus(int i){
      if (i==fvNewObject)
        throw new CompilerError("getLocalNullCheckedStatus(fvNewObject)");
      if (i==fvEmpty)
        throw new CompilerError("getLocalNullCheckedStatus(fvEmpty)");
      // Slots past the end or holding null count as not null-checked.
      if (i<this.local.size() && this.local.elementAt(i)!=null)
      	return ((FlowLocalValue)this.local.elementAt(i)).getNullChecked();
      return false;
  }
  
  public void setLocalNullCheckedStatus(int i,boolean isNullChecked){
      if (i==fvEmpty)
        throw new CompilerError("setLocalNullStatus(fvEmpty, ...)");
      
      // Writing past the end grows the locals to i+1 and raises the shared maxFrameHeight.
      if (i>=this.local.size()) {
        this.local.setSize(i+1);
        if (local.size()>maxFrameHeight) maxFrameHeight = local.size();
      }

      FlowLocalValue flv=(FlowLocalValue)this.local.elementAt(i);
      if (flv == null)
        flv = new FlowLocalValue();
      else
      	flv = (FlowLocalValue)flv.cloneNew();
	flv.setNullChecked(isNullChecked);
      this.local.setElementAt((Object)flv,i);
  }

  /* local */
  
  public String getLocalType(int i) {
  	if (i==fvNewObject)
        throw new CompilerError("localIndex == fvNewObject");
    if (i==fvEmpty)
        throw new CompilerError("localIndex == fvEmpty");
  	// A missing or null slot reads as ".", the empty-local type that combineWith checks for.
  	if (i<this.local.size() && (FlowLocalValue)this.local.elementAt(i)!=null)
  		return ((FlowLocalValue)this.local.elementAt(i)).getType();
  	else
  		return ".";
  }
  
  public void setLocalType(int i, String type) {
    FlowLocalValue lvs;
	  if (i==fvEmpty)
        throw new CompilerError("setLocalType (fvEmpty, ...)");    
    // Grows the locals to cover every slot the type takes: a two-character type at 3 needs size 5.
    if (i+type.length()>getLocal().size()){
  		getLocal().setSize(i+type.length());
  		if (local.size()>maxFrameHeight) maxFrameHeight = local.size();
    }
    FlowLocalValue flv=(FlowLocalValue)this.local.elementAt(i);
    if ( flv == null )
    	lvs = new FlowLocalValue(type);
    else{
    	lvs=(FlowLocalValue)flv.cloneNew();
    	lvs.setType(type);
    	// When the old value took two slots, its second slot is cleared so the new type does not
    	// leave a stale half.
    	if (flv.isDoubleSlot())
    		local.setElementAt(null,i+1);
    }
    this.local.setElementAt(lvs,i);
  }
  
  /*************************************/
  /* REP INVARIANTS SHOULD SHOW THAT:  */
  /* LOCAL TYPE NULLCHECK FIELDS ARE   */
  /* ALWAYS THE SAME AS THE STACK      */
  /* TYPES                             */
  /*************************************/

  public boolean equals(FlowState fs){
      return equalsStack(fs) && 
	     equalsLocal(fs);
  }
  
  public boolean equalsStack(FlowState fs){
      // The stacks are compared by the padded cell-by-cell check.
      return super.equals(fs);
  }
  
  public boolean equalsLocal(FlowState fs){
    FlowStateWithAttributes fsa=(FlowStateWithAttributes)fs;
    FlowLocalValue l1;
    FlowLocalValue l2;
    // Both sides of the comparison read the same static field, so the padded size is
    // maxFrameHeight.
    int newLocalMaxMaxHeight = 
      FlowState.maxFrameHeight > FlowState.getMaxFrameHeight()?
      FlowState.maxFrameHeight :
      FlowState.getMaxFrameHeight();
    getLocal().setSize(newLocalMaxMaxHeight);
    fsa.getLocal().setSize(newLocalMaxMaxHeight);
    for(int i=0; i<newLocalMaxMaxHeight; i++) {
      l1 = (FlowLocalValue)getLocal().elementAt(i);
      l2 = (FlowLocalValue)fsa.getLocal().elementAt(i);
      // Each pair is checked from both sides, so equals is only ever called on a non-null value,
      // and two nulls count as equal.
      if (l2!= null && !(l2.equals(l1)))
	return false;
      if (l1!= null && !(l1.equals(l2)))
	return false;
    }
    return true;
  }

	public boolean doesElaborateWalkIsRedundant(Instruction i) {
		return true;
	}

    /* needed for def,use sets */
    public void combineWith(FlowState fs) { 
        super.merge(fs);
	
	FlowStateWithAttributes fsa=(FlowStateWithAttributes)fs;
	FlowLocalValue in1,in2;   // combining old local in's
	if (fsa == null)
		throw new CompilerError("FlowStateWithAttributes merge stack should not be null") ;
	
	// Only locals are merged, so states reaching the same point must already have identical
	// stacks, or the compiler stops.
	if (!this.equalsStack(fsa))
		throw new CompilerError("FlowStateWithAttributes merge different stack(in!=out): "+
				getStackTypeString()+"!="+fsa.getStackTypeString());
	
	int newLocalMaxMaxHeight = 
	      FlowState.maxFrameHeight > FlowState.getMaxFrameHeight()?
	      FlowState.maxFrameHeight :
	      FlowState.getMaxFrameHeight();

	getLocal().setSize(newLocalMaxMaxHeight);
    fsa.getLocal().setSize(newLocalMaxMaxHeight);
    String fsaState = fsa.toString();
    String fsCurrentState = this.toString();
    boolean changed = false;

	// A null slot is treated as a fresh FlowLocalValue. A slot typed "." on this side stays as it
	// is, and an empty slot on the other side replaces this one. Two different values are merged
	// on a clone, and when either one takes two slots, the next slot is reset and skipped.
	for(int i=0;i<newLocalMaxMaxHeight;i++){
  		in1=(FlowLocalValue)getLocal().elementAt(i);
  		in2=(FlowLocalValue)fsa.getLocal().elementAt(i);

  		in1 = (in1 == null ? new FlowLocalValue():in1);
  		in2 = (in2 == null ? new FlowLocalValue():in2);
  		
  		if (!in1.getType().equals(".")){
  			if (in2.getType().equals(".")){
  				//in1 merged with an empty local gives the empty local
  				local.setElementAt(in2,i);
  			}else{	
					if (!in1.equals(in2)){
					    FlowLocalValue flv;
					    flv = (FlowLocalValue)((FlowLocalValue)in1.cloneNew()).merge(in2);								    
					    if (!in1.equals(flv))
					      local.setElementAt(flv,i);	
				      if (in1.isDoubleSlot() || in2.isDoubleSlot())
					local.setElementAt(new FlowLocalValue(),++i);
					// changed is set for any differing pair, even if the merge result equals in1;
					// it only controls the debug print below.
					changed = true;
				}
  			}
  		}
  	}
	if (changed && Debug.flowstate){
	  System.out.print("\nMERGE OUT:"+fsaState);
	  System.out.print("\nMERGE  IN:"+fsCurrentState);
	  System.out.print("\nMERGE ***:"+toString());
	}
  }

  public FlowState replicate() { 
      return new FlowStateWithAttributes(this);
  }
    
  public FlowState replicateStopDefinitionPropagation() {
      /* remove remains of def,use joinings */
      FlowStateWithAttributes fs = new FlowStateWithAttributes(getStackTypeString());
      if (isVirtual) fs.setAsVirtual();
      return fs;
  }

  public void propagateStoreAttributes(int offsetToStack,int localPos, FlowState fsIn, Store store) {
      // The stored value's stack tag picks the new flag: fvEmpty gives false, fvNewObject gives
      // true, and any other tag is a local index whose flag in fsIn is copied.
      switch(fsIn.getStackPtrVal(offsetToStack)){
          case fvEmpty:{
          	setLocalNullCheckedStatus(localPos,false);
          	break;	
          }
          case fvNewObject:{
          	setLocalNullCheckedStatus(localPos,true);
          	break;
          }
          default:{
			setLocalNullCheckedStatus(localPos,fsIn.getLocalNullCheckedStatus(fsIn.getStackPtrVal(offsetToStack)));
			break;
		  }
      }
      setLocalType(localPos,store.type);
      setMaxFrameHeight(FlowState.getMaxFrameHeight());
  }
  
  public void propagateLoadAttributes(int offsetToStack,int localPos, Load load) {
      if (getLocalType(localPos).equals("?")){
          throw new CompilerError("getting from conflict local var" +localPos);}
      // Tags the pushed cell with its source local so later null checks can find that local again;
      // a "?" local has no single type to load.
      setStackPtrVal(offsetToStack,localPos);
      setLocalType(localPos,load.getPushValue());		
  }
  
  public void propagateNewAttributes(DataFlowWalker flow,int stackLoc) {
      setStackPtrVal(stackLoc,fvNewObject);	
  }
  
  public void propagateAConstNullAttributes(int stackLoc) {
      setStackPtrVal(stackLoc,fvEmpty);
  }

  public void propagateNullCheckedAttributes(int offsetToStack,FlowState fsIn) {
      // Only a value that came from a local changes anything: that local becomes null-checked,
      // while new objects and fvEmpty values leave the locals alone.
      switch(fsIn.getStackPtrVal(offsetToStack)){
      case fvEmpty:
      case fvNewObject:{
          break;
      }
      default:{
          setLocalNullCheckedStatus(fsIn.getStackPtrVal(offsetToStack),true);
          break;
      }
      }
      setMaxFrameHeight(FlowState.getMaxFrameHeight());
  }    

  public boolean localNullChecked(int pos) {
      int localIndex = 0;
      boolean b      = false;

      switch ( localIndex = getStackPtrVal(pos) ) {
      default: 		
          b = getLocalNullCheckedStatus(localIndex); break;
      case fvEmpty: b = false; break;
      case fvNewObject: b = true; break;  
      }
      return b;
  }
  
  public boolean isVirtual() {
      return this.isVirtual;
  }
  
  public FlowState setAsVirtual() {
      isVirtual = true;
      /* args[0] now has a non null pointer */
      /* declare it as pointer, if not existing */
      setLocalNullCheckedStatus(0,true);
      setLocalType(0,"a");
      return this;
  }

  private String localNullPointerCheckToString(){
      String ret = "";
      for (int i=0; i<local.size(); i++){
          FlowLocalValue lvs = (FlowLocalValue)local.elementAt(i);
          if (lvs==null)
              ret += ",";
          else
              ret += lvs.nullPointerCheckToString();
      }
      return ret;
  }
  
  protected String localTypeToString() {
      String typeStr = "";
      // Null-checked locals are shown in upper case, and the extra slots of a two-character type
      // are skipped. For example, a checked "a" followed by "i" prints "Ai".
      for(int i=0; i<local.size(); i++){
          String t= getLocalType(i);
          boolean nullChecked  = getLocalNullCheckedStatus(i);
          typeStr += nullChecked?t.toUpperCase():t;
          if (getLocalType(i).length()>=2)
          	i+=getLocalType(i).length()-1; 
      }
      return typeStr;
  }
  
  public void printAttributes() {
      System.out.print(toString());
  }
  
  public String toString() {
    /* stack and local view */
    if (Debug.flowstate)
    	return toStringWithSTKs(0,0);
    else 
	return super.toString();
  }
  
  public String toStringWithSTKs(int maxStack, int maxLocal) {
	  String ret = "";
      if (local==null || stack == null)
          return ret; 
      String s = getStackTypeString();
      String d = getStackPtrString();
      // Shows the stack types and their pointer tags, both padded with ',', followed by the local
      // types.
      ret = ret+"STK"+"(St):"+Utilities.padRight(s,maxStack,',')+"(nullPtr):"+Utilities.padRight(d,maxStack,',');
      
      ret = ret+"|";
      ret = ret+"LCL"+"(St):"+Utilities.padRight(localTypeToString(),maxLocal,',');
      return ret;
  }
}
