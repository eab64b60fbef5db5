/*
 * Wraps a statement and, on evaluate, stores what the listener's evaluation returns.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Statement;

class StatementValue extends EvalValue {
  Statement value;

  StatementValue (Statement value) {
    this.value = value;
  }

  void evaluate (JavaListener listener) {
    result = listener.evaluate(value);
  }
}
