package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Type;

/**
 * A local variable declared under a Variable, the renamable name that inlining and closures
 * make.
 */
public class LocalFieldIdentifierClosure extends LocalField {
    private Variable closedName;

    public LocalFieldIdentifierClosure(int where, ClassDefinition clazz, Variable closedName) {
	// Declared with no modifiers and type tError; closedName is also what LocalField is given as
	// the name.
	super(where, clazz, 0, Type.tError, closedName);
	this.closedName = closedName;
    }

    public Variable getClosedName() {
	return closedName;
    }
}
