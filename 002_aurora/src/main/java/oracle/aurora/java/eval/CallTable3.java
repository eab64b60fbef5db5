/*
 * Dispatches a four-argument call on the runtime classes of its arguments. It walks a tree of
 * DiscriminatorTable objects that starts at the inherited table, one level per argument. Before
 * each class is taken, an ObjectExpression argument is replaced by its value. The same unwrapped
 * values are passed to the CallTable3Method found at the leaf.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DiscriminatorTable;
import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;

public class CallTable3 extends CallTableGenericFunction {

    /**
     * Holds one letter for each of the four funcall parameters.
     */
    public static final String dynamicSignature = "vvvv";

    /**
     * Each level unwraps one argument and looks up its class in the table returned by the level
     * before. A miss at any level returns null at once, and later arguments are then not
     * unwrapped. Every argument, or its wrapped value, must be non-null, because getClass is
     * called on it. Example: funcall(x, "s", 1, y) looks up x's class, then String, Integer and
     * y's class.
     */
    public final Expression funcall(Object a1, Object a2, Object a3, Object a4) {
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

        // encached method
        Object o4 = ((DiscriminatorTable) o3).get(cl); if (o4 == null) return null;
	// The fourth-level entry must be a CallTable3Method, and it receives the unwrapped values, not
	// the ObjectExpression wrappers.
	Expression ee = ((CallTable3Method) o4).invoke(a1, a2, a3, a4);
	return ee;
    }

    static boolean add(DynamicMethod m) {
      return true;
    }


}
