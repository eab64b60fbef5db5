package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.tree.Expression;

/** Extension to FlowValue to ensure correct representation of null-pointer
    checking data flow analysis information. */  
public class FlowLocalValue extends FlowValue 
{
    private boolean nullChecked = false;
    

    public FlowLocalValue() {
	super();
    }
    public FlowLocalValue(String uid) {
	super(uid);
    }
    public FlowLocalValue(Expression expr) {
	super(expr);
    }

    /** Copy constructor */
    public FlowLocalValue(FlowLocalValue value) {	
	super(value);
	nullChecked = value.nullChecked;
    }

    /** Overrides FlowValue:equals to also compare null-pointer checking information. */
    public boolean equals(FlowValue value) {
	// The cast throws ClassCastException if value is a FlowValue of a different kind.
	return (super.equals(value) && equalsNullPointerCheck((FlowLocalValue)value));
    }

    /** Returns true if 'this' is equal to 'value' wrt null-pointer
	checking data flow analysis information. */
    public boolean equalsNullPointerCheck(FlowLocalValue value) {
	// A missing value counts as not null checked, so it matches only an unchecked value.
	if (value == null)
	    return (!getNullChecked());
	if (!(value instanceof FlowLocalValue))
	    throw new CompilerError("equalsNullPointerCheck(fv) where fv!=FlowLocalValue");
	return (getNullChecked() == value.getNullChecked());
    }

    /** Merges 'value' into 'this'; the result stays null checked only
	if both were null checked. */
    public FlowValue merge(FlowValue value) {
	// The base state is merged first; only the null-check flag is adjusted here.
	super.merge(value);
	// If both flags differ, the result is unchecked; if they are the same, it is kept.
	if (equalsNullPointerCheck((FlowLocalValue)value))
	    return this;
	else if (value.getNullChecked() != getNullChecked())
	    setNullChecked(false);
	else
	    setNullChecked(true);
	return this;
    }

    /** Returns whether this value has been null checked. */
    public boolean getNullChecked() {
	return nullChecked;
    }

    /** Records whether this value has been null checked. */
    public void setNullChecked(boolean checked) {
	this.nullChecked = checked;
    }

    /** Returns "+" if the value has been null checked, "-" otherwise. */
    public String nullPointerCheckToString() {
	if (getNullChecked()) return "+";
	else return "-";
    }


}
