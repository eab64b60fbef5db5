package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.tree.Statement;

/**
 * Builds the traverse methods that GenTraverseMethodClassTransformer adds to a class.
 */
public interface TraverseMethodBuilder {
    /**
     * Returns the builder, so it can be made and initialised in one expression.
     */
    TraverseMethodBuilder init(GenTraverseMethodClassTransformer transformer);

    /**
     * Whether the member is a traverse method built before, to be replaced.
     */
    boolean prune(FieldDefinition field);

    /**
     * The traverse methods, as a chain of members.
     */
    FieldDefinition make();

    /**
     * The statement that follows the instance variable.
     */
    Statement makeFollowFieldStatement(FieldDefinition field);
}
