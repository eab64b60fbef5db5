package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;

/**
 * Represents a request to expand a Java Expression.
 */
class ExpressionExpansion extends ExpressionValue {
    ExpressionExpansion(Expression x) {
        super(x);
    }

    /**
     * Expansion hands back the expression unevaluated and ignores the listener.
     */
    void evaluate(JavaListener listener) {
        result = value;
    }
}
