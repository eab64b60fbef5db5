/*
 * Syntax factory that builds method calls, array accesses and assignments as the
 * MethodExpressionTest, ArrayAccessExpressionTest and AssignExpressionTest node types, and
 * inherits every other node from SyntaxFactory11. State.computeParser installs it globally when
 * REWRITES is on, so it affects every tree parsed afterwards.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.SyntaxFactory11;

public class SyntaxFactoryWithAccessorRewrites extends SyntaxFactory11 {
    public Expression newMethodExpression(int where,
					  Expression right,
					  Identifier method,
					  Expression[] args) {
	// Keeps the position, receiver, method name and arguments unchanged and only swaps the node
	// class.
	return new MethodExpressionTest(where,
					right,
					method,
					args);
    }

    public Expression newArrayAccessExpression(int where,
					       Expression array,
					       Expression index) {
	return new ArrayAccessExpressionTest(where,
					     array,
					     index);
    }

    public AssignExpression newAssignExpression(int where,
						Expression left,
						Expression right) {
	// Returns the assignment subtype so callers that expect an AssignExpression still get one.
	return new AssignExpressionTest(where,
					left, 
					right);
    }

}
