/*
 * Base root-level node whose finalize returns the node itself and whose getSourceClasses always
 * yields an empty array; subclasses override both.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.javac.BatchParser;
import oracle.aurora.ncomp.javac.SourceClass;

/**
 * Root-level syntax construction (see, e.g.,
 * TopLevelSplicer)
 *
 */
public class TopLevel extends Syntax {
	public TopLevel finalize(BatchParser p) {
		return this;
	}

	public SourceClass[] getSourceClasses() {
		return new SourceClass[0];
	}		
}
