/*
 * Shows currying with a two-argument Callable: a direct call prints both strings at once.
 * call("ppp") returns a partial clone, and giving that clone "qqq" completes the call and prints
 * "ppp" and "qqq" together.
 */
package oracle.aurora.java.eval;

public class CallableTest extends Callable {
  public Object call(Object o1, Object o2) {
    System.out.println (" " + o1 + o2);
    return null;
  }
  public int callArgCount() {
    return 2;
   
  }

  public static void main(String[] args) {
    CallableTest c = new CallableTest();
    c.call("aaa", "bbb");

    Callable cc = (Callable) c.call("ppp");
    cc.call("qqq");
  }
}
