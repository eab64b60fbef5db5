/*
 * Base type for evaluation methods chosen by form type. Subclasses set their specializers and
 * implement run, which maps a walker and form to the resulting Expression.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

public
abstract class EvalMethod extends DynamicMethod {
    public abstract Expression run(EvalWalker walker, Syntax form);
}
