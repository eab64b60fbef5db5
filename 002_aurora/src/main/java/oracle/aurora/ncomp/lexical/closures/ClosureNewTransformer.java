/*
 * Rewrites the closures in one field in two passes. The first walker resolves the closures' free
 * variables and records the locals they modify. The second walker is given that record, so it has
 * to run after the first. Classes produced by the second pass build up on closureClasses across
 * calls to run().
 */
package oracle.aurora.ncomp.lexical.closures;

import java.util.Stack;

import oracle.aurora.ncomp.jasper.FieldInspector;
import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourceField;

public class ClosureNewTransformer implements FieldTransformer {
private Environment env = null;
public void setEnv(Environment env) { this.env = env; }
public Environment getEnv() { return env; }

Stack closureClasses;

public ClosureNewTransformer() {
	super();
	closureClasses = new java.util.Stack();
}

public FieldInspector init(Environment env) {
	this.env = env;
	return this;
}

public void run(SourceField sf) {
    if (sf != null) {
	ClosureDefinitionScopeResolvingWalker r = 
		new ClosureDefinitionScopeResolvingWalker(getEnv(), sf);

	//
	// the walk marks mutated local variables used in closure definitions
	//
	r.inspect(sf);

	// Consumes the sharedLvalues filled by the walk above; creating it earlier would give it an
	// empty table.
	IndirectSharedLocalVariablesWalker iw =
	    new IndirectSharedLocalVariablesWalker(getEnv(), sf, r.sharedLvalues);
	iw.inspect(sf);

	if (iw.transformedClasses.size() > 0)	{
		closureClasses.addAll(iw.transformedClasses);
	}
    }
}

}
