package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Goes over all methods of a translated class, in declaration order, and collects what the
 * subclass makes of each one.
 */
public class TranslatedClassDoMethodsBuilder {
    private final TranslatedClass tClass;
    private final Translator translator;
    private final Splicer definitions = new Splicer();

    public TranslatedClassDoMethodsBuilder(TranslatedClass tc, Translator t) {
        tClass = tc;
        translator = t;
    }

    public TranslatedClass getTClass() { return tClass; }
    public Translator getTranslator() { return translator; }
    public Splicer getDefinitions() { return definitions; }

    /**
     * The same Splicer is returned on every call, so calling make again visits every method again
     * and adds to the same definitions.
     */
    public Syntax make() {
        FieldDefinition[] methods = getTClass().getAllMethods();
        for (int i = 0; i < methods.length; i++)
            doMethod(methods[i]);
        return getDefinitions();
    }

    /**
     * This does nothing here; a subclass overrides it to add what it makes of f to
     * getDefinitions().
     */
    protected void doMethod(FieldDefinition f) {}

    /** A table must have one entry to be valid C: a null pointer. */
    protected void makeEmptyTableInitializerList(ExpressionStack entries) {
        entries.push(new IntExpression(0));
    }
}
