/*
 * Growable array of Expression values filled in push order. The push overloads append one item, an
 * array, another stack's contents or a run of null slots, and each returns this so calls can be
 * chained; toArray and toString read the contents back.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.tree.Expression;

public  class ExpressionStack {
    private Expression[] elementData;
    private int elementCount;
    public
    ExpressionStack(int capacity) {
	this.elementData = new Expression[(capacity > 0) ? capacity : 1];
    }
    public final int size() { return elementCount; }
    /**
     * Doubles the capacity. The constructor's minimum of one keeps this above zero: 1, 2, 4.
     */
    private void grow() { grow(elementData.length); }
    private void grow(int amt) { 
        Expression[] old = elementData;
        elementData = new Expression[elementData.length + amt];
	System.arraycopy(old, 0, elementData, 0, elementCount);
    }
    public Expression[] toArray(){
	// When the array is exactly full, the backing array itself is returned, so writes to the
	// result change the stack; otherwise a copy trimmed to elementCount is returned.
	if(elementData.length == elementCount){
	    return elementData;
	}else{
	    Expression[]  a = new Expression[elementCount];
	    System.arraycopy(elementData, 0, a, 0, elementCount);
	    return a;
	}
    }
    public ExpressionStack push(Expression item) {
	if(elementCount >= elementData.length){
	    grow();
	}
	elementData[elementCount++] = item;
	return this;
    }
    public ExpressionStack push(Expression[] arr) {
	if (arr != null){
	    // Grows by exactly the shortfall: with capacity 4, count 3 and five items, len is 4 and
	    // the new capacity is 8.
	    int len = arr.length + elementCount - elementData.length;
	    if(len > 0){
		grow(len);
	    }	
	    System.arraycopy(arr, 0, elementData, elementCount, arr.length);
	    elementCount += arr.length;
	}
	return this;
    }
    public ExpressionStack push(ExpressionStack other) {
	return push(other.toArray());
    }
    /**
     * Appends dummy null entries; push(3) adds three nulls.
     */
    public ExpressionStack push(int dummy) {
	return push(new Expression[dummy]);
    }
    public String toString(String delim){
	String thus = "";
	Expression[]  a = toArray();
	for(int i = 0; i < a.length; i++){
	    if(i == 0) thus += a[i];
	    else thus += delim + a[i];
	}
	return thus;
    }
}
