package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DiscriminatorTable;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;

/**
 * Dispatches a two-argument generic function through a two-level table. The first level, keyed on
 * arg0's runtime class, yields a DiscriminatorTable. That table, keyed on arg1's runtime class,
 * yields the method. Both arguments are first unwrapped from ObjectExpression, and a miss at
 * either level returns null.
 */
public class CallTable1 extends CallTableGenericFunction {

  /**
   * Two letters, one per dispatched argument.
   */
  public static final String dynamicSignature = "vv";

  public final Expression funcall(Object arg0, Object arg1) {
    Class cls;
    Object o;

    Class cls1 = null;
    Object osave1;
    DiscriminatorTable dt1;




    if ((arg0 != null) && (arg0 instanceof ObjectExpression)) {
      arg0 = ((ObjectExpression) arg0).getValue();
    }
    o = arg0;
    cls = o.getClass();

    if ((arg1 != null) && (arg1 instanceof ObjectExpression)) {
      arg1 = ((ObjectExpression) arg1).getValue();
    }
    // cls1 is still null here, so it is always taken from arg1; a null arg1 throws
    // NullPointerException.
    if (cls1 == null) cls1 = arg1.getClass();
    osave1 = arg1;

    // arg1 is unwrapped before this lookup, so it is unwrapped even when arg0's class misses.
    dt1 = (DiscriminatorTable) table.get(cls);
    if (dt1 == null) return null;
    CallTable1Method cem;
    cem = (CallTable1Method) dt1.get(cls1);
    if (cem == null) return null;
    Expression result = null;
    result = cem.invoke(o, osave1);
    return result;
  }

  /**
   * Ignores the method given and always reports success.
   */
  static boolean add(DynamicMethod m) {
    return true;
  }

}
