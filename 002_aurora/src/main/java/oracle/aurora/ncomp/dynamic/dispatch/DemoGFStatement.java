/*
 * Demo dynamic method specialized on Statement. Its apply casts the argument to Statement and
 * prints it, so a non-Statement argument raises ClassCastException. If the class lookup fails, the
 * exception is swallowed and the specializers stay unset.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import oracle.aurora.ncomp.tree.Statement;

class DemoGFStatement extends DemoGFMethod {

  DemoGFStatement() {
    try {
      setSpecializers(new Class[] {Class.forName("oracle.aurora.ncomp.tree.Statement")});
    }
    catch (Exception e) { }
  }

  void apply(Object argument) {
    Statement
      statementArgument = (Statement)argument;
    System.out.println("-- DemoGFStatement: " + statementArgument);
  }
}
