/*
 * Rewrites statement bodies in place while walking them. Compound statements drop nulls and
 * invisible expression statements and absorb a trailing nested compound, and an if drops a
 * compound else-branch that is invisible after walking.
 */
package oracle.aurora.ncomp.tree.walkers;

import java.util.Stack;

import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.Statement;

// StreamlineStatementFlow compacts statement flow
//
// it drops invisible expression statements and invisible else-branches,
// and splices the statements of a trailing compound statement into its parent.
public class StreamlineStatementFlow extends DefaultWalker {

    public Statement follow (Statement st) {
		if (st == null) return st;
		if (st instanceof IfStatement) return follow((IfStatement)st);
		if (st instanceof CompoundStatement) return follow((CompoundStatement)st);
		return super.follow(st);
	}
	private IfStatement follow (IfStatement s) {
		Statement st;
		
		// Only the then-branch and a compound else-branch are walked; any other else-branch is
		// left untouched.
		s.getIfTrue().traverse(this);
		st = s.getIfFalse();
		if (st != null && st instanceof CompoundStatement) {
			CompoundStatement c = (CompoundStatement) st;
			c.traverse(this);
			if (! c.isVisible()) s.setIfFalse(null);
		}
		return s;
	}
	private CompoundStatement follow (CompoundStatement s) {
		Statement[] sts = s.getStatements();
		if (sts == null) return s;
		
		Stack stack = new Stack();
		for (Statement elem : sts) {
			// Expression statements are kept only when visible and are not walked; other non-null
			// statements are walked first, then kept in order.
			if (elem != null && elem instanceof ExpressionStatement) {
				ExpressionStatement es = (ExpressionStatement) elem;
				if (es.isVisible()) stack.push(es);
			}
			else if (elem != null) {
				elem.traverse(this);
				stack.push(elem);
			}
		}
		
		// splice the statements of a trailing CompoundStatement into this one
		if (! stack.empty()) {
			// For {a; {b; c}} the result is {a; b; c}; only the last element is spliced, and only
			// one level deep.
			Object top = stack.peek();
			if (top != null && top instanceof CompoundStatement) {
				CompoundStatement cs = (CompoundStatement) top;
				stack.pop();
				Statement[] statements = cs.getStatements();
				if (statements != null )
					for (int i=0; i < statements.length; i++) {
						stack.push(statements[i]);
					}
			}
		}

		Statement[] result = new Statement[stack.size()];
		stack.copyInto(result);
		s.setStatements(result);
		return s;
	}
}
