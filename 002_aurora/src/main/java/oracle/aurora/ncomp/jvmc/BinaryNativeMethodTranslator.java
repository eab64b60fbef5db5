package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;

/**
 * Translates a native method of a binary class. A system native, one of SystemNativeMethodInfo,
 * calls its C function, or its macro where it has one; any other native goes through JNI, by
 * the name JNI gives it, with a slot of the calling class's inline cache for the looked up
 * function.
 */
public class BinaryNativeMethodTranslator extends JavaMethodTranslator {
    /**
     * Both tables are built on first use and then shared by all translators.
     */
    private static Hashtable cFuncNameTable = null;
    private static Hashtable cMacroNameTable = null;
    private static final Identifier jniCall = Identifier.lookup("JTC_JNI_CALL");

    private final boolean verbose;
    private TranslatedClass currentClass = null;

    public BinaryNativeMethodTranslator(TranslatedMethod method) {
        this(method, true);
    }

    /** @param verbose whether translating the body says so */
    public BinaryNativeMethodTranslator(TranslatedMethod method, boolean verbose) {
        super(method);
        this.verbose = verbose;
    }

    /** Java name and signature, as "java.lang.Object.hashCode()I", to the C function name. */
    public static Hashtable getCFuncNameTable() {
        if (cFuncNameTable == null) {
            cFuncNameTable = new Hashtable();
            // javaNames, javaSignatures and cNames are parallel arrays. The loop is bounded by
            // cNames, so the other two need at least as many entries.
            for (int i = 0; i < SystemNativeMethodInfo.cNames.length; i++)
                cFuncNameTable.put(Identifier.lookup(SystemNativeMethodInfo.javaNames[i]
                    + SystemNativeMethodInfo.javaSignatures[i]), SystemNativeMethodInfo.cNames[i]);
        }
        return cFuncNameTable;
    }

    /** C function name to the macro, the upper-cased name, that stands for it inline. */
    public static Hashtable getCMacroNameTable() {
        if (cMacroNameTable == null) {
            cMacroNameTable = new Hashtable();
            // A C function has a macro only when its name is in macroNames. The macro is that name
            // upper-cased, so "foo_bar" becomes "FOO_BAR".
            for (int i = 0; i < SystemNativeMethodInfo.macroNames.length; i++)
                cMacroNameTable.put(SystemNativeMethodInfo.macroNames[i],
                    Identifier.lookup(SystemNativeMethodInfo.macroNames[i].toUpperCase()));
        }
        return cMacroNameTable;
    }

    private String getCFuncName() {
        FieldDefinition m = getMethod();
        // The key must be built as the table's keys are: class name, ".", method name, then the
        // type signature.
        return (String) getCFuncNameTable().get(Identifier.lookup(m.getClassDefinition().getName() + "."
            + m.getName() + m.getType().getTypeSignature()));
    }

    public boolean isSystemNativeMethod() {
        return getCFuncName() != null;
    }

    public boolean isSystemNativeInlineMacro() {
        return getSystemNativeInlineMacroName() != null;
    }

    public Identifier getSystemNativeInlineMacroName() {
        String c = getCFuncName();
        return c == null ? null : (Identifier) getCMacroNameTable().get(c);
    }

    /** The class whose code the body is put in; the method's own class unless set. */
    public void setCurrentClass(TranslatedClass tc) {
        currentClass = tc;
    }

    public void preTranslate(Translator translator) {
        // Preparation is left to the method translator that the translator makes for this method.
        translator.makeMethodTranslator(getTranslatedMethod()).preTranslate(translator);
    }

    public Statement translateBody(Translator translator) {
        return translateBodyNative(translator);
    }

    /**
     * An abstract body is translated the same way as a native one.
     */
    public Statement translateBodyAbstract(Translator translator) {
        return translateBodyNative(translator);
    }

    /**
     * The call, with the arguments of the declared function, in the macro that returns its value.
     */
    public Statement translateBodyNative(Translator translator) {
        TranslatedMethod tm = getTranslatedMethod();
        FieldDefinition m = getMethod();
        if (verbose)
            System.out.println("-- native method: " + m.niceFQSignature());
        ExpressionStack args = new ExpressionStack(4);
        Identifier function;
        if (isSystemNativeMethod()) {
            function = isSystemNativeInlineMacro() ? getSystemNativeInlineMacroName()
                : Identifier.lookup(getCFuncName());
        } else {
            // currentClass, when set, takes the cache slot and the count, so they go to the class
            // whose code holds the body.
            TranslatedClass tc = currentClass != null ? currentClass : tm.getTranslatedClass();
            // Only a binary translated class counts its JNI methods.
            if (tc instanceof BinaryTranslatedClass)
                ((BinaryTranslatedClass) tc).setJniMethodCount(((BinaryTranslatedClass) tc).getJniMethodCount() + 1);
            function = jniCall;
            // A JNI call passes, ahead of the method's arguments, the cache slot for the looked up
            // function and the name "Java_" followed by the C form of class.method.
            args.push(new IntExpression(tc.getInlineCache().allocateJniFptrCache()))
                .push(new StringExpression(0, "Java_" + JavaName.toC(m.getClassDefinition().getName()
                    + "." + m.getName())));
        }
        // The function's own formals are passed on by name, in their order.
        Vector formals = tm.getFunction().getArgs();
        Expression[] actuals = new Expression[formals.size()];
        for (int i = 0; i < actuals.length; i++)
            actuals[i] = new IdentifierExpression(0, ((LocalField) formals.elementAt(i)).getName());
        args.push(actuals);
        Expression call = new MethodExpression(0, null, function, args.toArray());
        // The call is the only argument of the wrapper macro chosen for this method's return.
        Identifier r = CodeGenerator.withReturningValueWrapperMacroName(tm, translator);
        return new CompoundStatement(0, new Statement[] {
            new ExpressionStatement(0, new MethodExpression(0, null, r, new Expression[] { call })) });
    }
}
