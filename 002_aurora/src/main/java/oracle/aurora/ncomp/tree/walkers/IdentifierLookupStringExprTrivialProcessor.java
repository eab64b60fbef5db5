package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.tree.Expression;

// processor that only reports each name it sees and substitutes nothing
class IdentifierLookupStringExprTrivialProcessor implements IdentifierLookupStringExprProcessor {
		/**
		 * Returning null tells the caller there is no replacement for this name.
		 */
		public Expression run(String nameOfClass) {
			System.out.println("-- seen name: " + nameOfClass);
			return null;
		}
}
