package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Type;

/**
 * A local variable declared under a name that a macro brought in; it keeps the name's
 * expression, so that renaming the variable renames its declaration.
 */
public class LocalFieldSyntaxClosure extends LocalField {
    private IdentifierExpressionClosure closedName;

    public LocalFieldSyntaxClosure(int where, ClassDefinition clazz,
				   IdentifierExpressionClosure closedName) {
	// LocalField gets the id as it is now; closedName is kept so that the name can still be read
	// after it is renamed.
	super(where, clazz, 0, Type.tError, closedName.getId());
	this.closedName = closedName;
    }

    public IdentifierExpressionClosure getClosedName() {
	return closedName;
    }
}
