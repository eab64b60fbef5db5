package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Identifier;

/**
 * A name that a macro brings into the code it expands, which may be renamed so that it clashes
 * with no name of the code around it: changeName gives base_1, base_2, and so on.
 */
public class IdentifierExpressionClosure extends IdentifierExpression {
    /**
     * Counts every instance made, across all macros; nothing here resets it.
     */
    static int instanceCount = 0;

    private String baseName;
    private int suffix;

    public IdentifierExpressionClosure(int where, Identifier id) {
	super(where, id);
	baseName = id.toString();
	instanceCount++;
    }

    /**
     * How many have been made; while there are none, there is nothing to rename.
     */
    public static int getInstanceCount() {
	return instanceCount;
    }

    public void changeName() {
	// Built from baseName, never from the current id, so repeated calls give base_1, then base_2,
	// not base_1_2.
	id = Identifier.lookup(baseName + "_" + (++suffix));
    }
}
