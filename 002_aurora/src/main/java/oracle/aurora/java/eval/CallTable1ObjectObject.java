package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;

/**
 * A method specialized on java.lang.Object for both arguments. invoke ignores them and always
 * returns null.
 */
public class CallTable1ObjectObject extends CallTable1Method {


  public CallTable1ObjectObject() {
    setSpecializers( new String[] {
      "java.lang.Object", "java.lang.Object" });
  }

  public Expression invoke(Object arg0, Object arg1) {

    { Object o0 = arg0;
    Object o1 = arg1;

    {
    } }  return null;

  }


}
