/*
 * One link of a singly linked argument list; count is the number of links from this one back to
 * the oldest, so a chain of three has count 3 at its head.
 */
package oracle.aurora.java.eval;

class CallableCurry {

  Object val;
  CallableCurry prev;
  int count;

  CallableCurry(Object val, CallableCurry prev) {
    this.count = 1;
    this.val = val;
    if (prev != null) {
      this.prev = prev;
      this.count = prev.count + 1;
    }
  }
}
