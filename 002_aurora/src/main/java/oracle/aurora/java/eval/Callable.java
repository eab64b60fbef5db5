/*
 * Lets an object be called with fewer arguments than it needs, collecting them in a CallableCurry
 * chain until enough arrive. Each call with one to six arguments clones the object and gives the
 * clone the old chain extended by new links. mayBeCall then returns the clone if values are still
 * short, or else calls the overload taking callArgCount arguments. The original keeps its own
 * chain, so a partial application can be called again with different arguments.
 */
package oracle.aurora.java.eval;

public class Callable implements Cloneable {

  /**
   * Number of arguments a subclass needs; with zero, a completed chain ends in call(), which
   * returns this.
   */
  public int callArgCount() {
    return 0;
  }

  /**
   * Object.clone makes a shallow copy, so the clone shares this object's curry chain until its own
   * field is reassigned.
   */
  protected Callable cloneThis() {
    Callable callable = null;
      try {
        callable = (Callable) this.clone();
      } catch (CloneNotSupportedException e) {
      }
      System.out.println("-- cloned Callable class: " + callable.getClass());
      return callable;
  }

  public Object call() {
    return this;
  }

  /**
   * Only the clone gets the longer chain; this object's curry stays as it was.
   */
  public Object call(Object arg1) {
      Callable callable = this.cloneThis();
      callable.curry = new CallableCurry(arg1, this.curry);
      return callable.mayBeCall();
  }

  /**
   * Pushing arg1 first and arg2 second leaves arg2 at the head, which is the order mayBeCall reads
   * back from the deepest link.
   */
  public Object call(Object arg1, Object arg2) {
      CallableCurry cr1 = this.curry;
      CallableCurry cx2 = new CallableCurry(arg1, cr1);
      CallableCurry cx3 = new CallableCurry(arg2, cx2);
      Callable callable = this.cloneThis();
      callable.curry = cx3;
      return callable.mayBeCall();
  }

  public Object call(Object arg1, Object arg2, Object arg3) {
      CallableCurry cr1 = this.curry;
      CallableCurry cx2 = new CallableCurry(arg1, cr1);
      CallableCurry cx3 = new CallableCurry(arg2, cx2);
      CallableCurry cx4 = new CallableCurry(arg3, cx3);
      Callable callable = this.cloneThis();
      callable.curry = cx4;
      return callable.mayBeCall();
  }

  public Object call(Object arg1, Object arg2, Object arg3, Object arg4) {
      CallableCurry cr1 = this.curry;
      CallableCurry cx2 = new CallableCurry(arg1, cr1);
      CallableCurry cx3 = new CallableCurry(arg2, cx2);
      CallableCurry cx4 = new CallableCurry(arg3, cx3);
      CallableCurry cx5 = new CallableCurry(arg4, cx4);
      Callable callable = this.cloneThis();
      callable.curry = cx5;
      return callable.mayBeCall();
  }

  public Object call(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
      CallableCurry cr1 = this.curry;
      CallableCurry cx2 = new CallableCurry(arg1, cr1);
      CallableCurry cx3 = new CallableCurry(arg2, cx2);
      CallableCurry cx4 = new CallableCurry(arg3, cx3);
      CallableCurry cx5 = new CallableCurry(arg4, cx4);
      CallableCurry cx6 = new CallableCurry(arg5, cx5);
      Callable callable = this.cloneThis();
      callable.curry = cx6;
      return callable.mayBeCall();
  }

  public Object call(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
      CallableCurry cr1 = curry;
      CallableCurry cx2 = new CallableCurry(arg1, cr1);
      CallableCurry cx3 = new CallableCurry(arg2, cx2);
      CallableCurry cx4 = new CallableCurry(arg3, cx3);
      CallableCurry cx5 = new CallableCurry(arg4, cx4);
      CallableCurry cx6 = new CallableCurry(arg5, cx5);
      CallableCurry cx7 = new CallableCurry(arg6, cx6);
      Callable callable = this.cloneThis();
      callable.curry = cx7;
      return callable.mayBeCall();
  }

  public Object call(Object args[]) {
      return this;
  }

  /**
   * Head holds the newest argument; stays null until the first curried call sets it on a clone.
   */
  protected CallableCurry curry = null;

  /**
   * Must only run after curry has been set, since its count is read. With fewer values than needed
   * it returns this. Otherwise the n newest values go to the n-argument overload, oldest first.
   * Example with callArgCount 2: call("ppp") yields a clone holding one value, which is returned.
   * Calling that clone with "qqq" gives a chain of two and ends in call("ppp", "qqq").
   */
  protected Object mayBeCall() {

      int n = callArgCount();
      System.out.println("-- mayBeCall count: " + n);
      if (n > curry.count) 
        return this;

      // For each n the subclass's override of the n-argument overload receives the values; extra
      // older values beyond n are ignored.
      switch (n) {
      case 0: 
	return call();
      case 1:
	// The head holds the newest argument, so values are read from the deepest link first: after
	// call("a") then call("b"), call(o1, o2) gets ("a", "b").
	return call(curry.val);
      case 2:
	return call(curry.prev.val,
                    curry.val);
      case 3:
	return call(curry.prev.prev.val,
                    curry.prev.val, 
                    curry.val);
      case 4:
	return call(curry.prev.prev.prev.val, 
                    curry.prev.prev.val,
			  curry.prev.val,
			  curry.val);
      case 5:
	return call(curry.prev.prev.prev.prev.val, 
                    curry.prev.prev.prev.val,
	  		  curry.prev.prev.val,
			  curry.prev.val, 
                    curry.val);
      case 6:
	return call(curry.prev.prev.prev.prev.prev.val, 
                    curry.prev.prev.prev.prev.val,
			  curry.prev.prev.prev.val,
			  curry.prev.prev.val, 
                    curry.prev.val, 
			  curry.val);
      default:
	System.out.println("warning: currying with more than 6 args is not yet supported.");
      }

      return this;
  }
}
