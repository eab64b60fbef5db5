/*
 * Fallback cast method for an arbitrary object and an expression: when State.DEBUG is set it
 * prints both runtime classes, and it always returns null.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;

public class CastEvalWalkerObjectExpression extends CastMethod {

  public CastEvalWalkerObjectExpression() {
    setSpecializers(new String[] {"java.lang.Object","oracle.aurora.ncomp.tree.Expression"});
  }

  public Expression perform(EvalWalker __e,Object o,Expression e) {
    if (State.DEBUG) System.out.println("-- Cast(O,E): " + o.getClass() + " , " +
                                        e.getClass());
		return null;
  }
}
