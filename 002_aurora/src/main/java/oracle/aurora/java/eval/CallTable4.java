/*
 * Dispatches a five-argument call on the runtime classes of its arguments. It walks nested
 * DiscriminatorTable objects starting at the inherited table, five levels deep. Each
 * ObjectExpression argument is unwrapped to its value before its class is used as a key. The
 * CallTable4Method at the leaf runs with those unwrapped values. It mirrors CallTable3 with one
 * extra level.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DiscriminatorTable;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;

public class CallTable4 extends CallTableGenericFunction {

    /**
     * Holds one letter for each of the five funcall parameters.
     */
    public static final String dynamicSignature = "vvvvv";

    /**
     * Lookup goes strictly left to right. A null from any table ends the call with null, so the
     * arguments after the miss are never unwrapped. Each argument, or its wrapped value, must be
     * non-null for getClass. Example: funcall(r, w, "a", 2, z), where w wraps a Double, uses the
     * keys r's class, Double, String, Integer and z's class in that order.
     */
    public final Expression funcall(Object a1, Object a2, Object a3, Object a4, Object a5) {
        Object e1 = a1;
        if (e1 == null) {} else {
            if (e1 instanceof ObjectExpression) {
                ObjectExpression ae = (ObjectExpression) e1;
		a1 = ae.getValue();
            }
        }

	// receiver class
	Class cl = a1.getClass();

        // level 1
        Object o1 = table.get(cl); if (o1 == null) return null;
        cl = null;
        Object e2 = a2;
        if (e2 == null) {} else {
            if (e2 instanceof ObjectExpression) {
                ObjectExpression ae = (ObjectExpression) e2;
		a2 = ae.getValue();
            }
        }
        if (cl == null) cl = a2.getClass();

        // level 2
        Object o2 = ((DiscriminatorTable) o1).get(cl); if (o2 == null) return null;
        cl = null;
        Object e3 = a3;
	
        if (e3 == null) {} else {
            if (e3 instanceof ObjectExpression) {
                ObjectExpression ae = (ObjectExpression) e3;
		a3 = ae.getValue();
            }
        }
        if (cl == null) cl = a3.getClass();

        // level 3
        Object o3 = ((DiscriminatorTable) o2).get(cl); if (o3 == null) return null;
        cl = null;

        Object e4 = a4;
        if (e4 == null) {} else {
            if (e4 instanceof ObjectExpression) {
                ObjectExpression ae = (ObjectExpression) e4;
		a4 = ae.getValue();
            }
        }
        if (cl == null) cl = a4.getClass();

        // level 4
        Object o4 = ((DiscriminatorTable) o3).get(cl); if (o4 == null) return null;

        cl = null;

        Object e5 = a5;
        if (e5 == null) {} else {
            if (e5 instanceof ObjectExpression) {
                ObjectExpression ae = (ObjectExpression) e5;
		a5 = ae.getValue();
            }
        }
        if (cl == null) cl = a5.getClass();

        // encached method
        Object o5 = ((DiscriminatorTable) o4).get(cl); if (o5 == null) return null;

	// The fifth-level entry must be a CallTable4Method. If it is an effective method, the combined
	// methods all see these same five unwrapped values.
	Expression ee = ((CallTable4Method) o5).invoke(a1, a2, a3, a4, a5);
	return ee;

    }

    static boolean add(DynamicMethod m) {
      return true;
    }


}
