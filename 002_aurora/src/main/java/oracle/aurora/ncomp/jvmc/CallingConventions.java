package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

/**
 * The arguments that every translated method takes ahead of its Java arguments, and that every
 * call of one passes.
 */
abstract class CallingConventions {
    protected Translator translator;

    CallingConventions(Translator translator) {
        this.translator = translator;
    }

    public abstract Expression[] getJtcCallRequiredArguments();
    public abstract Expression[] getJtcToJtcCallRequiredArguments();
    public abstract Expression[] getCacheCallRequiredArguments();
    public abstract Identifier[] getMethodRequiredArgumentNames();
    public abstract Type[] getMethodRequiredArgumentTypes();

    /**
     * The required argument types as the C names of the types, e.g. jtc_context.
     */
    public Expression[] getMethodRequiredArgumentTypesAsExpressions() {
        Type[] types = getMethodRequiredArgumentTypes();
        // One expression for each required type, in the same order.
        Expression[] es = new Expression[types.length];
        for (int i = 0; i < types.length; i++)
            es[i] = new IdentifierExpression(0, types[i].typeString("", true, true));
        return es;
    }
}
