/*
 * Tracks null-check facts without expression objects. stackvisit records, for each operand stack
 * position, the local slot its value was loaded from, or fvEmpty for a null constant or no
 * recorded origin, or fvNewObject for a freshly created object. framevisit records, for each local
 * slot, whether it is known to be null-checked. Loads set a stack origin, stores copy the origin's
 * fact into the target slot, and a null check on an entry loaded from a slot marks that slot. Both
 * arrays start empty and grow on first write, and pops reset the freed stack positions.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

/* FlowState that can record stack usage, null stack tracking,
 * frame usage, null frame tracking.
*/

class FlowStateWithSimpleAttributes extends FlowState implements FlowValueConstants {

   /**
    * Indexed by local slot; true means the slot is known to be null-checked, as read back by
    * localNullChecked.
    */
   private boolean[] framevisit = null;
   /**
    * Indexed by stack position; each entry holds a local slot index, fvEmpty or fvNewObject.
    */
   private int[] stackvisit = null;
   private boolean isVirtual = false;
   private static final int initialArraySize = 0;

   public FlowStateWithSimpleAttributes() {
       this("");
   }

   // Copies the attributes to create a new FlowStateWithSimpleAttributes.
   public FlowStateWithSimpleAttributes(FlowStateWithSimpleAttributes f) {
       // Both arrays are copied so the replica's attributes can change on their own, and the
       // virtual marking is applied again.
       super(f);
       framevisit = duplicateBooleanArray(f.getFrameVisit());
       stackvisit = duplicateIntArray(f.getStackVisit());
       if (f.isVirtual())
           setAsVirtual();
   }

   public FlowStateWithSimpleAttributes(String layout) {
       super(layout);
       // With initialArraySize 0 both arrays start empty and are grown by setFrameVal and
       // setStackVal.
       framevisit = new boolean[initialArraySize];
       stackvisit = new int[initialArraySize];
       for (int k=0; k<initialArraySize; k++) {
           framevisit[k] = false;
           stackvisit[k] = fvEmpty;
       }
   }

   private boolean[] duplicateBooleanArray(boolean[] oldArray) {
        boolean[] newArray = new boolean[oldArray.length];
        for (int k=0; k<oldArray.length; k++) {
              newArray[k] = oldArray[k];
        }
        return newArray;
   }

   private int[] duplicateIntArray(int[] oldArray) {
        int[] newArray = new int[oldArray.length];
        for (int k=0; k<oldArray.length; k++) {
              newArray[k] = oldArray[k];
        }
        return newArray;
   }

   /**
    * Grows to minimumNewLength+1 so that index minimumNewLength fits, filling new entries with
    * false; e.g., length 2 and index 5 give length 6 with entries 2 to 5 false.
    */
   private boolean[] duplicateBooleanArray(boolean[] oldArray, int minimumNewLength) {
        minimumNewLength++;
        boolean[] newArray = new boolean[minimumNewLength];
        for (int k=0; k<oldArray.length && k<minimumNewLength; k++) {
              newArray[k] = oldArray[k];
        }
        for (int k=oldArray.length; k<minimumNewLength; k++) {
              newArray[k] = false;
        }
        return newArray;
   }

   /**
    * Same growth as the boolean version, filling new entries with fvEmpty.
    */
   private int[] duplicateIntArray(int[] oldArray, int minimumNewLength) {
        minimumNewLength++;
        int[] newArray = new int[minimumNewLength];
        for (int k=0; k<oldArray.length && k<minimumNewLength; k++) {
              newArray[k] = oldArray[k];
        }
        for (int k=oldArray.length; k<minimumNewLength; k++) {
              newArray[k] = fvEmpty;
        }
        return newArray;
   }

   public void setFrameVisit(boolean[] frame){
         framevisit = frame;
   }

   public boolean getFrameVal(int localidx){
        // fvNewObject and fvEmpty name no slot, and indices beyond the array were never marked, so
        // all of them read as false.
        if (localidx == fvNewObject)
              return false;
        if (localidx < framevisit.length && localidx != fvEmpty )
              return framevisit[localidx];
        else
              return false;
   }

   public boolean[] getFrameVisit(){
        return framevisit;
   }

   public void setFrameVal(int localidx,boolean val){
        // Writes to fvEmpty are ignored. An index past the end grows the array, and if that passes
        // maxFrameHeight it is raised to the new length; e.g., index 5 with maxFrameHeight 4 sets
        // it to 6.
        if (localidx == fvEmpty)
              return;
        if (localidx >= framevisit.length) {
              framevisit = duplicateBooleanArray(framevisit, localidx);
              if (localidx+1 > maxFrameHeight)
                      maxFrameHeight = framevisit.length;
        }
        framevisit[localidx] = val;
   }

   public void setStackVisit(int[] stack){
         stackvisit = stack;
   }

   public int getStackVal(int localidx){

        // Positions past the array, and fvEmpty itself, read as fvEmpty.
        if (localidx < stackvisit.length && localidx != fvEmpty ) 
                return stackvisit[localidx];
        else 
                return fvEmpty;
   }

   public int[] getStackVisit(){
        return stackvisit;
   }

   public void setStackVal(int localidx,int val){
        // Grows the array on demand like setFrameVal, but leaves maxFrameHeight alone.
        if (localidx == fvEmpty)
              return;
        if (localidx >= stackvisit.length) {
              stackvisit = duplicateIntArray(stackvisit, localidx);
        }
        stackvisit[localidx] = val;
   }

   public FlowState replicate() { 
        FlowStateWithSimpleAttributes result = new FlowStateWithSimpleAttributes(this);
        return result;
   } 

   public FlowState replicateStopDefinitionPropagation(){ 
        // The new state keeps only the stack layout; all recorded origins and slot facts are
        // dropped, except slot 0 when virtual.
        FlowStateWithSimpleAttributes f = new FlowStateWithSimpleAttributes(getStackTypeString());
        if (isVirtual)
            f.setAsVirtual();
        return f;
   }

   /**
    * Resets positions at and above n to fvEmpty, so values popped off the stack leave no stale
    * origin for a later push at the same position.
    */
   protected void setStackAttributeHeight(int n){
      for (int i=n; i<stackvisit.length; i++) {
         stackvisit[i] = fvEmpty;
      }
   }

   public FlowStackValue pop() { 
      FlowStackValue f = super.pop();
      setStackAttributeHeight(getStackSize()); 
      return f;
   }

   public Vector pop(int n){
      Vector v = super.pop(n);
      setStackAttributeHeight(getStackSize());
      return v;
   }
 
   public void propagateStoreAttributes(int stackPosition, int localIndex, 
                                 FlowState fvFrom, Store storeInstr) { 
        int i;

        // The origin is read from fvFrom, the state before the store. A null constant gives false
        // and a new object gives true, while a value loaded from slot i copies slot i's fact as
        // recorded in this state.
        i = ((FlowStateWithSimpleAttributes)fvFrom).getStackVal(stackPosition);
        switch (i) {
             case fvEmpty :
                    setFrameVal(localIndex,false);
                    break;
             case fvNewObject :
                    setFrameVal(localIndex,true);
                    break;
             default :
                    setFrameVal(localIndex, getFrameVal(i));
                    break;
        }
        // Passes the value from FlowState.getMaxFrameHeight to setMaxFrameHeight after the slot
        // write, which may have grown the frame.
        setMaxFrameHeight(FlowState.getMaxFrameHeight());
   }

   public void propagateLoadAttributes(int stackPosition, int localIndex, Load loadInstr) {
        // Records the source slot as the stack entry's origin, so a later null check or store can
        // reach that slot.
        setStackVal(stackPosition,localIndex); 
   }

   public void propagateNewAttributes(DataFlowWalker fw, int stackPosition) {
        setStackVal(stackPosition, fvNewObject);
   }

   public void propagateAConstNullAttributes(int stackPosition){
        setStackVal(stackPosition, fvEmpty);
   }

   public void propagateNullCheckedAttributes(int stackPosition, FlowState fvFrom) { 
        // Only an entry loaded from a slot carries a fact to record; the origin is read from
        // fvFrom, but the slot is marked in this state.
        int i = ((FlowStateWithSimpleAttributes)fvFrom).getStackVal(stackPosition);
        switch (i) {
             case fvEmpty :
             case fvNewObject :
                    break;
             default :
                    setFrameVal(i,true);
                    break;
        }
        setMaxFrameHeight(FlowState.getMaxFrameHeight());
   }

   public boolean localNullChecked(int stackPosition){
        int x = 0;
        boolean retval;
        // A new object counts as checked and a null constant or unknown origin does not, while a
        // value loaded from a slot takes that slot's fact.
        int i = getStackVal(stackPosition);
        switch (i) {
             case fvEmpty :
                    retval = false;
                    break;
             case fvNewObject :
                    retval = true;
                    break;
             default :
                    retval = getFrameVal(i);
                    break;
        }
        return retval;
   }

   public boolean isVirtual() { return isVirtual; }
   /**
    * Slot 0 holds the receiver in a JVM instance method, so it is marked as null-checked.
    */
   public FlowState setAsVirtual() {
        isVirtual = true;
        setFrameVal(0,true);
        return this;
   }

   /**
    * Renders "." for fvEmpty, "-" for fvNewObject and the slot index otherwise.
    */
   private String returnStackString(int[] stack) {
        String str= "";
        for ( int i = 0; i < stack.length; i++) {
               switch (stack[i]) {
               case fvEmpty :
                      str += ".";
                      break;
               case fvNewObject :
                      str += "-";
                      break;
               default :
                      str += stack[i];
                      break;
               }
        }
        return str;
   }

   private String returnFrameString(boolean[] frame) {
         String q = "";
         for ( int i = 0; i < frame.length; i++)
                if (frame[i]) 
                           q += "*";
                else
                           q += ".";
         return q;
   }

   public void printAttributes() {
        System.out.print(toString());
   }

   public String toString(){
        return toString(0,0);
   }
   public String toString(int stackDepth,int localDepth){
        String q = "";

        // Returns an empty string while either array is unset. Otherwise the FlowState rendering
        // is followed by the stack origins and the slot facts, each passed to Utilities.padRight
        // with its depth and a comma.
        if (framevisit==null || stackvisit== null)
                return q;

        String stackString = returnStackString(stackvisit);
        String frameString = returnFrameString(framevisit);
        q += "STK:";
        q += "(St):";
        q += super.toString(stackDepth,localDepth)+" ";
        q += "(nullPtr):";
        q += Utilities.padRight(stackString,stackDepth,',');
        q += "|";
        q += "LCL";
        q += "(nullSt):"; 
        q += Utilities.padRight(frameString,localDepth,',');
        return q;
   }
}
