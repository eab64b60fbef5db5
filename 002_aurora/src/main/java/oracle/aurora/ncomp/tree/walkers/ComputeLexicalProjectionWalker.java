/*
 * Hands each non-null statement to a ComputeLexicalProjection built from the given one and a body
 * instead of traversing it, and keeps the given one in finderOld.
 */
package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.tree.Statement;

// walker that hands each Statement to its own nested ComputeLexicalProjection
class ComputeLexicalProjectionWalker extends DefaultWalker {
        ComputeLexicalProjection finderOld;
	ComputeLexicalProjection finder;
	
	ComputeLexicalProjectionWalker(ComputeLexicalProjection finder, Statement body) {
                this.finderOld = finder;
		this.finder = new ComputeLexicalProjection(this.finderOld, body);
	}
	public Statement follow(Statement st) {
		if (st != null) finder.follow(st);
		return st;
	}

}
