/*
 * Base type for the cast methods, which receive the walker, a type operand and an expression and
 * return the cast result.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;

public abstract class CastMethod extends DynamicMethod {
  public abstract Expression perform(EvalWalker __e,Object __obj,Expression __exp);
}
