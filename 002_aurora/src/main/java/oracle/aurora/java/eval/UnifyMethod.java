/*
 * Base for dispatched methods that unify two operand expressions for an EvalWalker into a result
 * array.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;

public abstract class UnifyMethod
extends DynamicMethod
{
  public abstract Expression[] run(EvalWalker walker, Expression e1, Expression e2);
}
