package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;

/**
 * Builds the C function that fills the virtual method table of the class that is being
 * initialized, one entry a slot; the class's init function calls it with the context.
 */
class MethodTableBuilder {
    private static final Identifier ctx = RuntimeNames.contextVariableName;
    private static final Identifier setEntry = Identifier.lookup("JTC_SET_VTBL_ENTRY");

    /**
     * A slot gets the C function of its method where this translation made it; any other slot is
     * left null, for the run time to fill from the class that defines the method.
     */
    static Syntax buildCInitializerFunc(MethodTable mt, Identifier funcName, Translator translator) {
        Statement[] body = new Statement[mt.size()];
        // Statement n fills slot n, so the body follows the table's slot order. An empty table
        // gives an empty body.
        for (int n = 0; n < body.length; n++) {
            FieldDefinition m = mt.getMethod(n);
            TranslatedMethod tm = TranslatedMethod.toTranslatedMethod(m);
            // A slot whose method is absent or untranslated gets 0, the null pointer.
            Expression fptr = (tm != null && tm.isTranslated())
                ? new IdentifierExpression(0, tm.getCFunctionName(translator))
                : new IntExpression(0);
            // Each statement is JTC_SET_VTBL_ENTRY(context, n, function or 0); slot 2 untranslated
            // gives JTC_SET_VTBL_ENTRY(context, 2, 0).
            body[n] = new ExpressionStatement(0, new MethodExpression(0, null, setEntry,
                new ExpressionStack(3).push(new IdentifierExpression(0, ctx))
                    .push(new IntExpression(n)).push(fptr).toArray()));
        }
        // A void function of the context alone, with no local variables.
        Type type = Type.tMethod(Type.tVoid, new Type[] { RuntimeType.context });
        return new FunctionDefinition(translator.getEnv(), null, "virtual method table initializer",
            8 | 2, type, funcName, new Identifier[] { ctx }, new Identifier[0],
            new CompoundStatement(0, body));
    }
}
