/*
 * Dispatches a one-argument generic function. It unwraps an ObjectExpression to its value, looks
 * up the method registered for the argument's runtime class in table, and invokes it. It returns
 * null when no method is found.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;

public class CallTable0 extends CallTableGenericFunction {

  /**
   * One letter per dispatched argument: "v" here, "vv" for two, "vvv" for three.
   */
  public static final String dynamicSignature = "v";

  public final Expression funcall(Object arg0) {
    Class cls;
    Object o;


    if ((arg0 != null) && (arg0 instanceof ObjectExpression)) {
      arg0 = ((ObjectExpression) arg0).getValue();
    }
    o = arg0;
    // A null argument reaches getClass and throws NullPointerException.
    cls = o.getClass();

    CallTable0Method cem;
    cem = (CallTable0Method) table.get(cls);
    if (cem == null) return null;
    Expression result = null;
    result = cem.invoke(o);
    return result;
  }

  /**
   * Ignores the method given and always reports success.
   */
  static boolean add(DynamicMethod m) {
    return true;
  }

}
