package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;

/**
 * A method specialized on java.lang.Object for one argument. invoke ignores its argument and
 * always returns null.
 */
public class CallTable0Object extends CallTable0Method {


  public CallTable0Object() {
    setSpecializers( new String[] {
      "java.lang.Object" });
  }

  public Expression invoke(Object arg0) {

    { Object o0 = arg0;

    {
    } }  return null;

  }


}
