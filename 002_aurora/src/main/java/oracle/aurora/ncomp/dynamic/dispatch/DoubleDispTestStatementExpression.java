/*
 * Test method of the two-argument function, applicable when the first argument is a Statement and
 * the second an Expression. Its apply casts both arguments and prints them back to back with no
 * separator between them.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;

/**********************************************************************
**
** DoubleDispTestStatementExpression
**
** This class implements the method of generic-function
** DoubleDispTest for (Statement, Expression).
**
**********************************************************************/
class DoubleDispTestStatementExpression extends DoubleDispTestMethod {

/**********************************************************************
**
** Construction
**
**********************************************************************/

DoubleDispTestStatementExpression() {
  try {
    // If either class fails to load, the exception is swallowed and the specializers stay null,
    // which addMethod then reports as a bad method.
    setSpecializers(new Class[] {Class.forName("oracle.aurora.ncomp.tree.Statement"),
                                 Class.forName("oracle.aurora.ncomp.tree.Expression")});
  }
  catch (Exception e) { }
}

/**********************************************************************
**
** Apply
**
**********************************************************************/

void apply(Object argument0,
           Object argument1) {
  // Dispatch selects this method only for argument classes that Utilities.isSubclassOf accepts
  // against Statement and Expression; direct callers must pass those types or the casts fail.
  Statement
    statementArgument = (Statement)argument0;
  Expression 
    expressionArgument= (Expression)argument1;
  System.out.println("-- DoubleDispTestStatementExpression: " + 
                         statementArgument +
                          expressionArgument);
}

}
