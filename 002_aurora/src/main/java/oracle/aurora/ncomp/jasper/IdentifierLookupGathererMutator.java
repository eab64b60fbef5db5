package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.walkers.IdentifierLookupStringExprProcessor;

/**
 * Replaces Identifier.lookup of a string by the static constant that its transformer gathers for
 * that string.
 */
class IdentifierLookupGathererMutator implements IdentifierLookupStringExprProcessor {

    IdentifierLookupGathererClassTransformer transformer;

    IdentifierLookupGathererMutator(IdentifierLookupGathererClassTransformer transformer) {
	this.transformer = transformer;
    }

    /**
     * The argument is the string given to Identifier.lookup. The returned expression takes the
     * place of that call.
     */
    public Expression run(String nameOfClass) {
	return transformer.substituteByStaticConstant(nameOfClass);
    }
}
