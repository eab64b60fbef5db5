package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.tree.Statement;

/**
 * Translates one method of a translated class to a C function: preTranslate declares the
 * function, translate gives it its body, from the code, the native call or the abstract call.
 */
public abstract class JavaMethodTranslator implements Constants {
    private final TranslatedMethod translatedMethod;
    private InstructionFlow flow = null;
    private boolean translatable = true;
    private boolean directCallable = true;
    /**
     * Only inlineable starts false; translatable and directCallable start true.
     */
    private boolean inlineable = false;

    public JavaMethodTranslator(TranslatedMethod method) {
        translatedMethod = method;
    }

    public TranslatedMethod getTranslatedMethod() { return translatedMethod; }
    public FieldDefinition getMethod() { return translatedMethod.getMethod(); }

    public InstructionFlow getFlow() { return flow; }
    public void setFlow(InstructionFlow flow) { this.flow = flow; }

    public boolean translatable() { return translatable; }
    public void translatable(boolean b) { translatable = b; }

    /** Whether other classes may call the C function by its name. */
    public boolean directCallable() { return directCallable; }
    public void directCallable(boolean b) { directCallable = b; }

    public boolean inlineable() { return inlineable; }
    public void inlineable(boolean b) { inlineable = b; }

    public abstract void preTranslate(Translator translator);

    public abstract Statement translateBody(Translator translator);
    public abstract Statement translateBodyAbstract(Translator translator);
    public abstract Statement translateBodyNative(Translator translator);

    /**
     * Gives the declared function its body; a method whose translation is given up keeps the
     * declaration alone.
     */
    public void translate(Translator translator) {
        preTranslate(translator);
        // preTranslate may clear translatable or leave no function; then the declaration, if any,
        // stands alone.
        if (!translatable() || translatedMethod.getFunction() == null)
            return;
        FieldDefinition m = getMethod();
        // Native is tested before abstract; a method that is neither gets its code translated.
        Statement body = m.isNative() ? translateBodyNative(translator)
            : m.isAbstract() ? translateBodyAbstract(translator)
            : translateBody(translator);
        // The function is checked again after the body is built; if it is gone by then, the body
        // is dropped.
        if (translatedMethod.getFunction() != null)
            translatedMethod.getFunction().setValue(body);
    }

    protected void releaseResources(Translator translator) {
        // Only the flow is released; the translated method and the flags stay.
        setFlow(null);
    }

    /** The C name of the type the method returns, e.g. eosb4 or void. */
    public static String methodToCReturnTypeName(TranslatedMethod method, Translator translator) {
        return translator.typeToTargetType(method.getMethod().getType().getReturnType()).getName();
    }
}
