/*
 * Evaluates array-access forms. GetAt.doGetAt is applied to the values of the target and the
 * index. When it returns the GetAtMethods.doGetAtObjectObject marker, a getAt method is looked up
 * and run through InvokeMethod. The result is wrapped in an ObjectExpression typed by its runtime
 * class.
 */
package oracle.aurora.java.eval;

import java.lang.reflect.Method;

import oracle.aurora.java.mop.InvokeMethod;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;
import oracle.aurora.ncomp.tree.Syntax;

public
class EvalEvalWalkerArrayAccessExpression extends EvalMethod {
    {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.ArrayAccessExpression"
	});
    }

    public Expression run(EvalWalker walker, Syntax form) {
 	ArrayAccessExpression aae =
	    (ArrayAccessExpression) form;
	if (State.DEBUG) System.out.println("-- ArrayAccessExpression form: "+aae);

	Object result = GetAt.doGetAt(aae.getRight().getValue(), aae.getIndex().getValue());

	// no built-in access applied: fall back to a getAt method on the target
	if (result == GetAtMethods.doGetAtObjectObject) {
	    InvokeMethod im = new InvokeMethod
		(walker.getState().getEnv(),
		 walker.getCtx(),
		 aae,
		 GetAtMethods.getAtId);
	    Method method = im.findApplicableMethod();
	    // With no applicable getAt method, the form itself is returned unevaluated.
	    if (method == null)
		return aae;
	    result = im.execute(method);
	}

	// A null result is typed as plain Object, because there is no class to take the type from.
	if (result == null)
	    return new ObjectExpression(0, Type.tObject, null);
	Class result_class = result.getClass();
	// The type comes from the runtime class name; an Integer element gives the type
	// java.lang.Integer.
	Type result_type =
	    Type.tType(Identifier.lookup(result_class.getName()));
	return new ObjectExpression(0, result_type, result_class, result);
    }
}
