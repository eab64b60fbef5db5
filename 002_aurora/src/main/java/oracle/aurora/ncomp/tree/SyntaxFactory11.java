/*
 * Factory variant that hands out ArgumentListTrailingBodies argument lists and, when such a list
 * has field chains, builds NewInstanceExpressionWithTrailer instead of a plain
 * NewInstanceExpression.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.ArgumentListTrailingBodies;
import oracle.aurora.ncomp.java.InitializerList;

public class SyntaxFactory11 extends SyntaxFactory {
	// argument list factory

	public ArgumentList newArgumentList(int initialCapacity) {

		return new ArgumentListTrailingBodies(initialCapacity);

	}

	// NewInstanceExpression factory (versionized to support optional trailer)
	public NewInstanceExpression newNewInstanceExpression(int where, Expression left, ArgumentList right) {
		ArgumentList arguments = right;
		// A null list, or one not built as ArgumentListTrailingBodies, falls through to the plain
		// node.
		if (arguments != null && arguments instanceof ArgumentListTrailingBodies) {
			ArgumentListTrailingBodies list = (ArgumentListTrailingBodies)arguments;
			if (list.getFieldChains() != null) {
				return new NewInstanceExpressionWithTrailer(where, left, list);
			}
		}

		return new NewInstanceExpression(where, left, right);
	}

	public InitializerList newArrayExprInitializerList()	{ 
		// Prints a trace line to standard output on every call before returning a new list.
		System.out.println("-- jdk11 newArrayExprInitializerList: ");
		return new InitializerList();
	}
}
