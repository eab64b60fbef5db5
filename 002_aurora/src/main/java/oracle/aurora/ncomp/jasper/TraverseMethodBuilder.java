package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.tree.Statement;

/**
 * Builds the traverse methods that a GenTraverseMethodClassTransformer adds to a class: tells
 * which old members to prune, makes the statement that follows one instance field, and makes the
 * methods, traverse chained to traverseInstance.
 */
public interface TraverseMethodBuilder {
    TraverseMethodBuilder init(GenTraverseMethodClassTransformer transformer);

    boolean prune(FieldDefinition field);

    FieldDefinition make();

    Statement makeFollowFieldStatement(FieldDefinition field);
}
