/*
 * Routes statements met during a traversal to one child
 * ComputeLexicalProjectionForClosureVariables, whose context is a CheckContext built from the
 * parent finder's context and the statement.
 */
package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.tree.Statement;

class ComputeLexicalProjectionForClosureVariablesWalker extends DefaultWalker {
    ComputeLexicalProjectionForClosureVariables finderOld;
    ComputeLexicalProjectionForClosureVariables finder;

    ComputeLexicalProjectionForClosureVariablesWalker(
        ComputeLexicalProjectionForClosureVariables builder,
        Statement s
    ) {
	finderOld = builder;
	// A single child finder is created per walker and receives every non-null statement the
	// traversal hands in.
	finder = new ComputeLexicalProjectionForClosureVariables(finderOld,s);
    }

    public
    Statement follow(Statement s) {
	// Null statements are returned untouched.
	if (s != null) {
	    finder.follow(s);
	}
	return s;
    }

}
