package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Expression;

/**
 * Represents a request to evaluate a Java Expression.
 */
class ExpressionValue extends EvalValue {
    Expression value;

    ExpressionValue(Expression x) {
        this.value = x;
    }

    /**
     * Sets the result to whatever the listener computes for the expression.
     */
    void evaluate(JavaListener listener) {
        result = listener.evaluate(value);
    }
}
