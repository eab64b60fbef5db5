/*
 * Registers the Exec methods, one per statement kind, and offers a helper that turns a statement
 * into an expression.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;

/**
 * Initialize the methods for Exec.
 */
class ExecMethods {

    public static Expression statementToExpression(Statement maybe)  {

	// bag-o-hacks for var to assign
	Statement _rte_test = maybe;
	// For a variable declaration, the helper returns the right side of its assignment if there is
	// one. Otherwise it returns the declaration's own expression, which may be null.
	if (_rte_test != null && _rte_test instanceof VarDeclarationStatement)  {
	    VarDeclarationStatement vds = (VarDeclarationStatement) _rte_test;
	    Expression expr = vds.getExpr();
	    if (expr != null && expr instanceof AssignExpression) {
		AssignExpression rve = (AssignExpression) expr;
		return rve.getRight();
	    }
	    else return vds.getExpr();
	}
 	else  {
	    if (State.DEBUG) System.out.println("-- unsupported Statement type for statementToExpression(): " + maybe);
	    // Any other statement is rebuilt by passing its printed text to Syntax.make. maybe must be
	    // non-null on this path because toString is called on it.
	    Expression result =  Syntax.make(maybe.toString());
	    return result;
	}
    } /* end statementToExpression */

    /**
     * The general Statement method is specialized on the base class, while the other six name
     * specific statement subclasses.
     */
    static void init() {
	Exec.add(new ExecEvalWalkerStatement());
	Exec.add(new ExecEvalWalkerExpressionStatement());
	Exec.add(new ExecEvalWalkerCompoundStatement());
	Exec.add(new ExecEvalWalkerDeclarationStatement());
	Exec.add(new ExecEvalWalkerIfStatement());
	Exec.add(new ExecEvalWalkerWhileStatement());
	Exec.add(new ExecEvalWalkerForStatement());
    }

}
