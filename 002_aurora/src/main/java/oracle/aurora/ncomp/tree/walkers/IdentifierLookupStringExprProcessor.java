package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.tree.Expression;

/**
 * Gives SubstituteIdentifierLookupString the expression that replaces Identifier.lookup of a
 * class name; null replaces the call with nothing.
 */
public interface IdentifierLookupStringExprProcessor {
    /**
     * nameOfClass is the class name given to the lookup call.
     */
    Expression run(String nameOfClass);
}
