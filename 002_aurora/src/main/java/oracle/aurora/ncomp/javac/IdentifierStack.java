/*
 * Growable array of Identifier values in push order. It has the same push, grow and toArray rules
 * as ExpressionStack, and IdentifierGlueReifier reads it through toArray.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.Identifier;

public  class IdentifierStack {
    private Identifier[] elementData;
    private int elementCount;
    public
    IdentifierStack(int capacity) {
	this.elementData = new Identifier[(capacity > 0) ? capacity : 1];
    }
    public final int size() { return elementCount; }
    /**
     * Doubling from a minimum capacity of one: 1, 2, 4.
     */
    private void grow() { grow(elementData.length); }
    private void grow(int amt) { 
        Identifier[] old = elementData;
        elementData = new Identifier[elementData.length + amt];
	System.arraycopy(old, 0, elementData, 0, elementCount);
    }
    public Identifier[] toArray(){
	// A full array is handed out without copying, so the caller shares storage with the stack.
	if(elementData.length == elementCount){
	    return elementData;
	}else{
	    Identifier[]  a = new Identifier[elementCount];
	    System.arraycopy(elementData, 0, a, 0, elementCount);
	    return a;
	}
    }
    public IdentifierStack push(Identifier item) {
	if(elementCount >= elementData.length){
	    grow();
	}
	elementData[elementCount++] = item;
	return this;
    }
    public IdentifierStack push(Identifier[] arr) {
	if (arr != null){
	    // Only the shortfall is added: capacity 2, count 2 and three items gives len 3 and
	    // capacity 5.
	    int len = arr.length + elementCount - elementData.length;
	    if(len > 0){
		grow(len);
	    }	
	    System.arraycopy(arr, 0, elementData, elementCount, arr.length);
	    elementCount += arr.length;
	}
	return this;
    }
    public IdentifierStack push(IdentifierStack other) {
	return push(other.toArray());
    }
    public IdentifierStack push(int dummy) {
	return push(new Identifier[dummy]);
    }
    /**
     * Joins entries with delim, with no delimiter before the first; nulls print as "null" and an
     * empty stack gives "".
     */
    public String toString(String delim){
	String thus = "";
	Identifier[]  a = toArray();
	for(int i = 0; i < a.length; i++){
	    if(i == 0) thus += a[i];
	    else thus += delim + a[i];
	}
	return thus;
    }
}
