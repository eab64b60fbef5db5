package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * Declare that we have no defined value for the Expression.
 */
public class UninitializedExpression extends ConstantExpression {
    /**
     * Constructor
     */
    public UninitializedExpression(int where, Type type) {
        // Unlike the other constants, this one prints a marker form and not a source literal.
        super(82, where, type);
    }

    public void print(SourcePrintStream s) {
        // Prints the type between braces, for example "{uninitialized int }".
        s.print("{uninitialized " + type + " }");
    }
}
