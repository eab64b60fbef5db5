/*
 * Runs ComputeLexicalProjection over each method field it receives and prints the elapsed time
 * when a run takes over 200 ms. init must be called first, because run passes the stored
 * environment on. Methods are skipped while the IdentifierExpressionClosure instance count is
 * zero.
 */
package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.jasper.FieldInspector;
import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.IdentifierExpressionClosure;

public class TestComputeLexicalProjectionTransformer implements FieldTransformer {
	Environment env;
	
	public FieldInspector init(Environment env) {
		this.env = env;
		return this;
	}
	public void run(SourceField sf) {
		if (sf.isMethod() && methodNeedsHygiene(sf)) {
			long msStart = System.currentTimeMillis();
			new ComputeLexicalProjection(env, sf).follow(sf);
			long msEnd = System.currentTimeMillis();
			if ((msEnd - msStart) > 200) System.out.println("hygiene time: " + (msEnd - msStart) + " for " + sf);
		}
	}
	
	private boolean methodNeedsHygiene(FieldDefinition f) {
 		return IdentifierExpressionClosure.getInstanceCount() > 0;
	}
}
