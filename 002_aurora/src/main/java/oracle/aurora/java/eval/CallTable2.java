/*
 * Dispatches a three-argument generic function through a three-level table. Each argument is
 * unwrapped from ObjectExpression, and its runtime class picks the next table. The last table
 * yields the method that is invoked. A miss at any level returns null at once.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DiscriminatorTable;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;

public class CallTable2 extends CallTableGenericFunction {

  /**
   * Three letters, one per dispatched argument.
   */
  public static final String dynamicSignature = "vvv";

  public final Expression funcall(Object arg0, Object arg1, Object arg2) {
    Class cls;
    Object o;

    Class cls1 = null;
    Object osave1;
    DiscriminatorTable dt1;


    Class cls2 = null;
    Object osave2;
    DiscriminatorTable dt2;






    if ((arg0 != null) && (arg0 instanceof ObjectExpression)) {
      arg0 = ((ObjectExpression) arg0).getValue();
    }
    o = arg0;
    // A null arg0 reaches getClass and throws NullPointerException.
    cls = o.getClass();

    dt1 = (DiscriminatorTable) table.get(cls);
    // Each level is checked before the next argument is touched. If arg0's class has no entry,
    // null comes back even when arg1 or arg2 is null.
    if (dt1 == null) return null;



    if ((arg1 != null) && (arg1 instanceof ObjectExpression)) {
      arg1 = ((ObjectExpression) arg1).getValue();
    }
    // cls1 is still null here, so it is always taken from arg1.
    if (cls1 == null) cls1 = arg1.getClass();
    osave1 = arg1;

    dt2 = (DiscriminatorTable) dt1.get(cls1);
    if (dt2 == null) return null;



    if ((arg2 != null) && (arg2 instanceof ObjectExpression)) {
      arg2 = ((ObjectExpression) arg2).getValue();
    }
    // cls2 is likewise always taken from arg2; a null arg2 throws only if both earlier levels
    // matched.
    if (cls2 == null) cls2 = arg2.getClass();
    osave2 = arg2;

    CallTable2Method cem;
    cem = (CallTable2Method) dt2.get(cls2);
    if (cem == null) return null;
    Expression result = null;
    result = cem.invoke(o, osave1, osave2);
    return result;
  }

  /**
   * Ignores the method given and always reports success.
   */
  static boolean add(DynamicMethod m) {
    return true;
  }

}
