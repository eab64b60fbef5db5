/*
 * Runs ComputeLexicalProjectionForClosureVariables over each method field it receives and prints
 * the elapsed time when a run takes over 200 ms. init must be called first, because run passes the
 * stored environment on. Methods are skipped while the Variable instance count is zero.
 */
package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.jasper.FieldInspector;
import oracle.aurora.ncomp.jasper.FieldTransformer;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Variable;

public class TestComputeLexicalProjectionForClosureVariablesTransformer implements FieldTransformer {
	Environment env;
	
	public FieldInspector init(Environment env) {
		this.env = env;
		return this;
	}
	public void run(SourceField sf) {
		if (sf.isMethod() && methodNeedsInspection(sf)) {
			long msStart = System.currentTimeMillis();
			new ComputeLexicalProjectionForClosureVariables(env, sf).follow(sf);
			long msEnd = System.currentTimeMillis();
			if ((msEnd - msStart) > 200) System.out.println("hygiene time: " + (msEnd - msStart) + " for " + sf);
		}
	}
	
	private boolean methodNeedsInspection(FieldDefinition f) {
 		return Variable.getInstanceCount() > 0;
	}
}
