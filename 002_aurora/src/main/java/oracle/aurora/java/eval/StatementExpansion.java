/*
 * Treats a statement as its own result, with no evaluation.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Statement;

class StatementExpansion extends StatementValue {
  StatementExpansion (Statement value) {
    super(value);
  }

  void evaluate (JavaListener listener) {
    result = value;
  }
}
