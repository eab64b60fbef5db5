package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.ObjectExpression;

/**
 * the JavaListener, wrapped up as expression, that will get passed
 * around as-object instead of being evaluated
 */
class ReifiedListener extends EvalValue {
   /**
    * Wraps the listener itself as an object expression, so the listener is passed on as a value
    * instead of being evaluated.
    */
   void evaluate (JavaListener l) {
      result = new ObjectExpression(0, l);
   }
}
