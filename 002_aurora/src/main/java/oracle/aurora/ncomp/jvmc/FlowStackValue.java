package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;

/** Extension to FlowValue to ensure correct representation of stack pointer
    data flow analysis information. */  
public class FlowStackValue extends FlowValue 
{
    /**
     * -9 means no stack pointer has been recorded yet; getStackPtrString prints it as ".".
     */
    private int stackPtr = -9;

    public FlowStackValue() {
	super();
    }
    public FlowStackValue(Expression expr) {
	super(expr);
    }
    public FlowStackValue(Type type) {
	super(type);
    }
    public FlowStackValue(String uid) {
	super(uid);
    }

    /** Overrides FlowValue:equals. */
    public boolean equals(FlowValue value) {
	return super.equals(value);
    }

    /** Merges 'value' into 'this'. */
    public FlowValue merge(FlowValue value) {
	// Merging leaves stackPtr unchanged, so the receiver's recorded value is kept.
	super.merge(value);
	return this;
    }

    /** Returns the stack pointer value recorded by the data flow analysis. */
    public int getStackPtrVal() {
	return stackPtr;
    }

    /** Sets the stack pointer value recorded by the data flow analysis. */
    public void setStackPtrVal(int ptrVal) {
	this.stackPtr = ptrVal;
    }

    /** Returns the stack pointer as a string: "." for the initial value -9,
	"-" for -8, "X" for -1, otherwise the number itself. */
    public String getStackPtrString() {
      // -8 and -1 are special values shown as "-" and "X"; any other value is printed as a number.
      switch (stackPtr) {
      case -8: {
	return "-";
      }
      case -9: {
	return ".";
      }
      case -1: {
	return "X";
      }
      default: {
	return String.valueOf(stackPtr);
      }
      }
    }


}
