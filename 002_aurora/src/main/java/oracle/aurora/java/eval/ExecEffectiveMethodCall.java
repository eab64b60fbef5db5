/*
 * Carries the walker and node for one Exec effective-method call and runs each method that the
 * combination passes to invoke. Every invoke overwrites effectiveMethodCallResult, so after
 * driving it holds the statement from the last method run.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.EffectiveMethodCall;
import oracle.aurora.ncomp.dynamic.dispatch.InvocationException;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Accumulator for effective-method calls
 */
class ExecEffectiveMethodCall extends EffectiveMethodCall {

    ExecEffectiveMethodCall(MethodCombination mcomb,
                                   EvalWalker w,
                                   Syntax form) {
        super(mcomb);
	this.w = w;
	this.form = form;
    }

    EvalWalker w;
    Syntax form;
    Statement effectiveMethodCallResult; /*result of the Statement returned by calling a method in a GF */

    public void invoke(DynamicMethod actualMethod) {
        ExecMethod actual = (ExecMethod) actualMethod;
        try {
            effectiveMethodCallResult = actual.run(this.w,this.form); 

        }
        catch(Exception e) {

            // Any exception from the method is wrapped in an InvocationException and thrown
            // unchecked, since invoke declares no checked exceptions.
            InvocationException ie = new InvocationException(e);
            throw ie;
        }
    }
}
