/*
 * Tracks a FlowValue for each local variable slot at one point of a data-flow walk over bytecode,
 * keeping them in a map from slot index to value on top of the operand stack held by FlowState.
 * Stores and loads move expression objects between stack entries and local slots. A null check
 * marks the shared expression as non-null, so the slot it was loaded from sees the change. Copies
 * made by replicate share FlowValue objects, so setters that change a slot clone the old value
 * first, while makeDeepCopy also clones the expressions. Equality compares the stack through
 * FlowState and then each recorded local.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.HashMap;
import java.util.Iterator;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.UninitializedExpression;

/* FlowState that keeps a FlowValue for each local slot.
 */

class FlowStateWithFlowValues extends FlowState {

    /**
     * Set by setAsVirtual; replicateStopDefinitionPropagation passes it on to the fresh state it
     * builds.
     */
    private boolean isVirtual = false;

    /**
     * Maps an Integer slot index to a FlowValue; an index may be present with a null value, as
     * setLocalType leaves for the second half of a former double-slot value.
     */
    protected HashMap frameLocations = new HashMap();
    /**
     * Keys go through intToInteger, so indices below 200 reuse cached Integer objects.
     */
    protected void setFrameLocation(int localIndex, FlowValue v) {
        frameLocations.put(intToInteger(localIndex), v);
    }
    protected FlowValue getFrameLocation(int localIndex) {
        return (FlowValue) frameLocations.get( intToInteger(localIndex) );
    }

    /**
     * Filled on the first intToInteger call with Integer objects for 0 to 199.
     */
    static Integer[] intToIntegerTable = null;
    static final int intToIntegerTableSize = 200;
    /**
     * Returns the cached Integer for 0 to 199 and a new one above that; the index is used directly
     * as the table subscript, so it must not be negative.
     */
    static final Integer intToInteger(int i) {
        if (intToIntegerTable == null) {
            intToIntegerTable = new Integer[intToIntegerTableSize];
            for (int j=0;j<intToIntegerTableSize;j++) {
                intToIntegerTable[j] = new Integer(j);
            }
        }
        if (i >= intToIntegerTableSize)
            return new Integer(i);
        else
            return intToIntegerTable[i];
    }

    public FlowStateWithFlowValues() {
        System.out.println("-- FlowStateWithFlowValues()");
    }

    public FlowStateWithFlowValues(String layout) {
        super(layout);
        System.out.println("-- FlowStateWithFlowValues(String s): "+ layout);
    }

    public FlowStateWithFlowValues(FlowStateWithFlowValues f) {
        super(f);
        System.out.println("-- FlowStateWithFlowValues(FlowStateWithFlowValues s): "+ f);
        // Cloning the map lets slot entries be added or replaced in the copy without touching f;
        // HashMap.clone is shallow, so the FlowValue objects themselves stay shared.
        this.frameLocations = (HashMap) f.getFrameLocations().clone();
    }

    public HashMap getFrameLocations() {
        return frameLocations;
    }

    /**
     * Expects the slot to hold a FlowLocalValue.
     */
    public boolean getLocalNullCheckedStatus(int localIndex) {
        return ((FlowLocalValue) getFrameLocation(localIndex)).getNullChecked();
    }
    public void setLocalNullCheckedStatus(int localIndex,boolean b){
        // fvEmpty marks an empty or null entry and has no local slot to update.
        if (localIndex == fvEmpty)
            throw new CompilerError("setLocalNullStatus(fvEmpty, ...)");
        // Clones instead of editing oldV in place, because copies made by replicate share the same
        // FlowValue objects; a missing slot starts from a fresh FlowLocalValue.
        FlowLocalValue oldV = (FlowLocalValue) getFrameLocation(localIndex);
        FlowLocalValue v;
        if (oldV == null)
            v = new FlowLocalValue();
        else
            v = (FlowLocalValue) oldV.cloneNew();
        v.setNullChecked(b);
        setFrameLocation(localIndex, v);
    }

    /**
     * A missing slot with a known type gets a placeholder holding an UninitializedExpression of
     * that type, stored so later reads see the same object; with a null type a missing slot yields
     * null and nothing is stored.
     */
    public FlowValue getLocalFlowValue(int localIndex, String type) {
        FlowValue fv = getFrameLocation(localIndex);
        if (fv == null && type != null) {
            Type t = JVMStackLocation.stackTypeToJavaType(type);
            fv = new FlowLocalValue(new UninitializedExpression(0,t));
            System.out.println("-- must put unitiliazed expr "+fv+" in localIndex: "+localIndex);
            setFrameLocation(localIndex,fv);
        }
        return fv;
    }

    /**
     * Goes through getLocalFlowValue, so reading a missing slot with a type creates its
     * placeholder.
     */
    public String getLocalType(int localIndex, String localType) {
        return getLocalFlowValue(localIndex,localType).getType();
    }

    public String getStackTypeString(int stackPosition) {
        return getFlowStackValue(stackPosition).getType();
    }

    public void setLocalType(int localIndex, String type) {
        // fvEmpty marks an empty or null entry and has no local slot to update.
        if (localIndex == fvEmpty)
            throw new CompilerError("setLocalType (fvEmpty, ...)");
        FlowLocalValue v;
        // Copy-on-write as in setLocalNullCheckedStatus. When the old value took two slots, the
        // following slot is mapped to null, since it no longer belongs to a double-slot value;
        // e.g., retyping slot 3 from a two-character stack type maps slot 4 to null.
        FlowLocalValue oldV = (FlowLocalValue) getFrameLocation(localIndex);
        if (oldV == null) {
            v = new FlowLocalValue(type);
        } else {
            v = (FlowLocalValue) oldV.cloneNew();
            v.setType(type);
            if (oldV.isDoubleSlot()) {
                setFrameLocation(localIndex+1, null);
            }
        }
        setFrameLocation(localIndex, v);
    }

    /**
     * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is FlowState. Both parts are computed before returning so each mismatch is
     * logged.
     */
    public boolean equals(FlowState s) {
        boolean b1 = equalsStack(s);
        boolean b2 = equalsLocal(s);
        if (!b1)
            System.out.println("-- FlowState equals: (!equalsStack): ");
        if (!b2)
            System.out.println("-- FlowState equals: (!equalsLocal): ");
        return b1 && b2;
    }

    public boolean equalsStack(FlowState s) {
        return super.equals(s);
    }

    /**
     * Requires s to be a FlowStateWithFlowValues. Walks only this state's keys: a slot whose value
     * is null on either side makes the states unequal, even when both are null, and keys present
     * only in s are not examined.
     */
    public boolean equalsLocal(FlowState s) {
        int idx;
        FlowValue thisV, thatV;
        FlowStateWithFlowValues that = (FlowStateWithFlowValues) s;
        for (  Iterator itr=frameLocations.keySet().iterator(); itr.hasNext(); ) {
            Integer key = (Integer) itr.next();
            System.out.println("-- equalsLocal idx: "+ key);
            idx = key.intValue();
            thisV = getFrameLocation(idx);
            System.out.println("-- thisVal: "+thisV);
            thatV = that.getFrameLocation(idx);
            System.out.println("-- thatVal: "+thatV);
            if (thatV == null || thisV == null|| !thisV.equals(thatV) ) {
               System.out.println("-- states not equal, on vals at idx: "+idx+
                                   " thisVal: "+thisV+
                                    " thatVal: "+thatV );

                return false; 
            }
        }
        return true;
    }

    // A jump target that is also a flow breaker is not expected here;
    // it is reported and treated as redundant.
    public boolean doesElaborateWalkIsRedundant(Instruction i) {
        if (i.isJumpTarget() && i.isFlowBreaker(null)) {
            System.out.println("-- FlowStateWithFlowValues, doesElaborateWalkIsRedundant() should not be here. instruction: "+i);
            System.out.println("-- FlowStateWithFlowValues, doesElaborateWalkIsRedundant() should not be here. instruction isFlowBreaker: "+i.isFlowBreaker(null));
            return true;
        } else
            return false;
    }

    /**
     * Both return this state unchanged, with no merging of an incoming state.
     */
    public FlowState computeInFlow(DataFlowWalker fw) { return this; } 
    public FlowState merge(FlowState s) { return this; }

    public FlowStateWithFlowValues makeShallowCopy() {
        return new FlowStateWithFlowValues(this);
    }

    public FlowStateWithFlowValues makeDeepCopy() {
        // Starts from a copy that shares the FlowValue objects, then replaces each value with a
        // clone holding a cloned expression.
        FlowStateWithFlowValues dup = makeShallowCopy();
        HashMap m = dup.getFrameLocations();
        for (  Iterator itr = m.keySet().iterator(); itr.hasNext(); ) {
           Object key = itr.next();
           FlowValue fv = (FlowValue) m.get(key);
           if (fv == null)
               continue;
           // The clone belongs to the copy only, so the original keeps its own expression.
           fv = fv.cloneNew();
           // cloneNew keeps the original's expression, so the value is replaced with a deep copy
           // of it. Replacing the value of an existing key is not a structural change, so the key
           // iterator stays valid.
           fv.setValue(fv.makeDeepCopyOfValue());
           m.put(key, fv);
        }
        return dup;
    }

    /**
     * Shares FlowValues with this state; the slot setters clone before writing, so changes made
     * through them stay in one state.
     */
    public FlowState replicate() {
        return makeShallowCopy();
    }

    /**
     * With Debug.merge set, the new state keeps deep copies of all locals inside a
     * HeaderFlowStateWithFlowValues. Otherwise it keeps only the stack layout from
     * getStackTypeString and starts with no local values, apart from the receiver slot that
     * setAsVirtual sets when this state is virtual.
     */
    public FlowState replicateStopDefinitionPropagation(){
        if (Debug.merge) {
            return new HeaderFlowStateWithFlowValues(makeDeepCopy());
        } else {
            FlowStateWithFlowValues f = new FlowStateWithFlowValues(getStackTypeString());
            if (isVirtual)
                f.setAsVirtual();
            return f;
        }
    }

    public void propagateStoreAttributes(int stackPosition, int localIndex, 
                                         FlowState fvFrom, Store storeInstr) {
        FlowStackValue fvFrom2 = fvFrom.getFlowStackValue(stackPosition);
        System.out.println("-- propagateStoreAttributes fvFrom: "+fvFrom2);
        // Read with a null type so no placeholder is created; the value is only logged and then
        // replaced.
        FlowValue fvToExisting = getLocalFlowValue(localIndex,null);
        System.out.println("-- fvToExisting: "+fvToExisting);
        // The new FlowLocalValue wraps the very expression on fvFrom's stack, so the local and
        // that stack entry share it.
        setFrameLocation(localIndex, new FlowLocalValue(fvFrom2.getValue()));
    }

    public void propagateLoadAttributes(int stackPosition, int localIndex, Load loadInstr) {
        // Passing the load's push type creates a typed placeholder if the slot was never set. The
        // stack entry then shares the local's expression object, so a later markNotNull on the
        // stack entry also shows in the local.
        FlowValue fvFrom = getLocalFlowValue(localIndex,loadInstr.getPushValue());
        System.out.println("-- propagateLoadAttributes fvFrom: "+fvFrom);
        FlowValue fvTo = getFlowStackValue(stackPosition);
        fvTo.setValue(fvFrom.getValue());
    }

    /**
     * Records nothing for a new object in this state.
     */
    public void propagateNewAttributes(DataFlowWalker fw,int stackPosition) {
    }
    public void propagateAConstNullAttributes(int stackPosition){
        // fvEmpty marks the stack entry as the null constant.
        setStackPtrVal(stackPosition,fvEmpty);
    }

    /**
     * Works on ifNullCheckedTrue, not on this state. If the stack entry already holds an instance
     * value, nothing changes. Otherwise markNotNull swaps a fresh object in as the expression's
     * value in place, which also updates every slot sharing that expression.
     */
    public void propagateNullCheckedAttributes(int stackPosition, 
                                               FlowState ifNullCheckedTrue) { 
        System.out.println("-- propagateNullCheckedAttributes: "+ifNullCheckedTrue);
        if (ifNullCheckedTrue.localNullChecked(stackPosition)) {
            System.out.println("-- localNullChecked already");
            return ;
        }
        FlowStackValue v = ifNullCheckedTrue.getFlowStackValue(stackPosition);
        System.out.println("-- markNotNull: "+v);
        v.markNotNull();
        System.out.println("-- after markNotNull: "+v);
        return;
    }

    /**
     * True when the stack entry's expression holds neither the null sentinel nor the any value
     * (Java null).
     */
    public boolean localNullChecked(int stackPosition) {
        return getFlowStackValue(stackPosition).isInstanceValue();
    }

    public boolean isVirtual() { return isVirtual; }
    /**
     * Slot 0 holds the receiver in a JVM instance method, so it is recorded as a reference (stack
     * type "a") that is already null-checked. The null-checked status is set first, and
     * setLocalType then clones that value and changes its type.
     */
    public FlowState setAsVirtual() {
        isVirtual = true;
        setLocalNullCheckedStatus(0,true);
        setLocalType(0,"a");
        return this;
    }

    /**
     * A null value makes the slot an any value, neither known null nor a known instance.
     */
    public void setLocalAs(Object value, Type type, int localIndex) {
        // XXX does not handle double slots
        setFrameLocation(localIndex, 
          new FlowLocalValue( FlowValue.makeInstanceValueExpression(type,value)));
    }

    /**
     * localIndex is the position to start setting the types.
     */
    public void setLocalsAs(Type[] types, int localIndex) {
        // Slots are laid out consecutively from localIndex, each type advancing the position by
        // its typeWidth, so a wide type's second slot is left unset.
        int position = localIndex;
        for (int i = 0; i<types.length; i++) {
            Type t = types[i];
            setLocalAs(null,types[i],position);
            position += typeWidth(t);  
        }
    }

    public void printAttributes() {
        System.out.print(toString());
    }

    /**
     * Walks indices upward from 0 until it has passed as many present keys as the map holds,
     * printing "_" for absent or null slots; e.g., keys {0, 2} print slot 0, then "_" for 1, then
     * slot 2.
     */
    public String toString(){
        String result = toStringDetailed();
        int n = frameLocations.size();
        int e = 0;
        Object e2;
        for (int i=0; e<n; i++) {
            e2 = frameLocations.get( new Integer(i));
            if (frameLocations.containsKey( new Integer(i)))
                e++;
            result += " " + i+":"+( (e2 == null) ? "_" : e2.toString() );
        }
        result += "\n        "+super.toString();
        return result;
    }


}
