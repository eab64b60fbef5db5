/*
 * Holds the translation state of one Java method: a lazily created method translator, the
 * generated C function, a cached C function name, local C temporaries and a cached count of
 * argument stack slots. preTranslate and retranslate both create the method translator on demand
 * through the Translator before delegating to it. A method counts as translated only once its
 * function exists and has a body. toTranslatedMethod recovers an instance from a field
 * definition's properties. releaseResources frees memory differently depending on whether the
 * configuration is in monolithic mode.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;

public
class TranslatedMethod extends TranslatedField {

    ////////

    public TranslatedMethod(FieldDefinition f, TranslatedClass tC) {
        super(f, tC);
    }

    public TranslatedMethod(FieldDefinition f, int index, TranslatedClass tC) {
        super(f, tC);
        setClassArrayIndex(index);
    }

    public void setMethodTranslator(final JavaMethodTranslator setMT) {
        methodTranslator = setMT;
    }

    public JavaMethodTranslator getMethodTranslator() {
        return methodTranslator;
    }

    public void setClassArrayIndex(final int setCAI) {
        classArrayIndex = setCAI;
    }

    public int getClassArrayIndex() {
        return classArrayIndex;
    }

    private void ensureMethodTranslator(final Translator t) {
        if (
            getMethodTranslator() == null
        ) {
            // Created only once; later calls reuse it until releaseResources clears it outside
            // monolithic mode.
            setMethodTranslator(t.makeMethodTranslator(this));
        }
    }

    public FieldDefinition getMethod() {
        return (FieldDefinition) getField();
    }

    public String toString() {
        return "<TranslatedMethod for " + getMethod() + " in " +
            getMethod().getClassDeclaration() + ">";
    }

    public void setFunction(FunctionDefinition setF) {
        function = setF;
    }

    public FunctionDefinition getFunction() {
        return function;
    }

    boolean isTranslated() {
        // Both a function and its body are required, so a function whose value was set to null no
        // longer counts as translated.
        return  getFunction() != null &&
                getFunction().getValue() != null;
    }

    public boolean isBaseMethod() {
        return isBaseMethod;
    }

    public void isBaseMethod(boolean setI) {
        isBaseMethod = setI;
    }

    public boolean isInstanceMethod() {
        // Always false here, whatever the method's static flag says.
        return false;
    }

    public final void translate(Translator t) {
        ensureIsTranslated(t);
    }
    public final void preTranslate(Translator t) {
        ensureMethodTranslator(t);
        getMethodTranslator().preTranslate(t);
    }

    /** Translate a JavaMethod to C peer from Statement tree
     */
    public void ensureIsTranslated(Translator t) {
        // Skips the work when a body already exists, whereas retranslate always runs the method
        // translator.
        if(isTranslated()) {
            return;
        }
        retranslate(t);
    }

    public void retranslate(Translator t) {
        if (t.getEnv().verbose()) {
            System.out.println("translate method: " + getMethod());
        }
        FunctionDefinition    fDef = null;

        ensureMethodTranslator(t);
        getMethodTranslator().translate(t);
    }

    public void setTemps(LocalCVariables setT) {
        temps = setT;
    }

    public LocalCVariables getTemps() {
        if(temps == null) {
            temps = computeTemps();
        }
        return temps;
    }

    protected
    LocalCVariables computeTemps() {
        return new LocalCVariables(this);
    }

    public Identifier getCFunctionName(Translator t) {
        // Computed once per instance and kept even after releaseResources, which never resets it.
        if(CFunctionName == null) {
            CFunctionName = computeCFunctionName(t);
        }
        return CFunctionName;
    }

    private Identifier computeCFunctionName(Translator t) {
        final FieldDefinition m    = getMethod();
        final NameMapper      nM   = t.getNameMapper();
        Identifier            fId  = nM.functionName(m);
        final Identifier      aId  = nM.functionNameAlias(m);

        // The class's alias table decides between the plain function name and its alias.
        return getTranslatedClass().getAliases().lookupAlias(fId, aId);
    }

    public Identifier getStubName(Translator t) {
        final FieldDefinition m    = getMethod();
        final NameMapper      nM   = t.getNameMapper();
        // Unlike the C function name, this is not cached; each call asks the name mapper again.
        return Identifier.lookup("" + nM.interpreterStubFunctionNameString(m));
    }

    protected void
    buildFunction(Translator t,
                  final Type[] aT,
                  final Identifier[] aI,
                  Statement code) {

        final boolean       monolithicMode    =
                            t.getTranslationConfiguration().
                            monolithicMode();
        final FieldDefinition m  = getMethod();
        final Type  fType =
                Type.tMethod(
                     t.typeToTargetType(m.getType().getReturnType()), aT);

        // The flag word is 8 ORed with 1 in monolithic mode or with 2 otherwise, giving 9 or 10;
        // the parameters are named by aI, and no further identifiers are passed.
        setFunction(new FunctionDefinition(t.getEnv(), null,
                Syntax.toString(m),
                8 |
                (monolithicMode ? 1 : 2),
                fType,
                getCFunctionName(t),
                aI,
                new IdentifierStack(0).toArray(),
                code));
    }

    public Syntax buildMethodInvocationMacroDefinition(final Translator t) {
        return TranslatedMethodInvocationBuilder.make(this, t);
    }

    /** Copy of the function without its body
     */
    protected
    FieldDefinition buildMethodDeclaration() {
              FieldDefinition   declResult = null;

        // Returns null when there is no function or the clone is not a FunctionDefinition;
        // otherwise the copy's body is cleared so only the signature remains.
        if(getFunction() != null) {
              Object obj = getFunction().clone();
              if(obj != null && obj instanceof FunctionDefinition) {
                  declResult = (FieldDefinition) obj;
                  (
                      (FunctionDefinition) declResult).setValue(null);
              }
        }
        return declResult;
    }

    protected
    void releaseResources(Translator t) {
        // Temporaries are dropped in both modes, so getTemps rebuilds them on next use.
        setTemps(null);
        // Monolithic mode keeps the function object but strips its body, so isTranslated becomes
        // false while the signature survives; otherwise the translator and the function are both
        // discarded.
        if (t.getTranslationConfiguration().monolithicMode()) {
            if (getMethodTranslator() != null) {
                getMethodTranslator().releaseResources(t);
            }
            if (getFunction() != null) {
                getFunction().setValue(null);
            }
        } else {
            setMethodTranslator(null);
            setFunction(null);
        }

    }

    ////////////////////////////////////////

    public int popsStackLocations() {
        // Uses -1 as the unset marker. Counts one slot for the receiver of constructors and
        // instance methods, plus each argument's FlowState.typeWidth; for example, an instance
        // method with two arguments of widths 1 and 2 gives 1 + 1 + 2 = 4.
        if(argumentCountourSize == -1) {
            final FieldDefinition m    = getMethod();
            int stackLocs = ((m.isConstructor() || !m.isStatic()) ? 1 : 0);
            final Type [] aT = m.getType().getArgumentTypes();
            for (int i=0; i<aT.length; i++) {
                stackLocs += FlowState.typeWidth(aT[i]);
            }
            argumentCountourSize = stackLocs;
        }
        return argumentCountourSize;
    }

    /** Make a list of arguments to be used in Method Call
     */
    Expression [] makeFuncallArguments(final Identifier objectId) {

        final FieldDefinition m = getMethod();
        final int numberOfJavaArgs = m.getType().getArgumentTypes().length;

        // Capacity covers every Java argument, the receiver, and one extra slot.
        final ExpressionStack expressions =
                new ExpressionStack(numberOfJavaArgs + 1 + 1);

        // Object
        if (! m.isStatic()) {
            // Static methods get no receiver, so their list holds only the formals.
            expressions.push(new IdentifierExpression(0, objectId));
        }

        for (int i = 1; i <= numberOfJavaArgs; i++) {
            // Formals are named from one, a1 to aN; for example, an instance method with two
            // parameters yields objectId, a1, a2.
            final Identifier formal = Identifier.lookup("" + "a" + i);
            expressions.push(new IdentifierExpression(0, formal));
        }
        return expressions.toArray();
    }

    public static TranslatedMethod toTranslatedMethod(final FieldDefinition fDef) {

        TranslatedMethod result = null;

        final Object obj = fDef.getProperties();
        // Any other properties object, or none, leaves the result null, so callers must be ready
        // for null.
        if(obj != null && obj instanceof TranslatedMethod) {
            result = (TranslatedMethod) obj;
        }
        return result;
    }

    ///
    private
    JavaMethodTranslator    methodTranslator = null;

    // Index of this method in the class's method array
    private int classArrayIndex;
    private
    FunctionDefinition      function = null;

    private boolean         isBaseMethod = false;

    private
    LocalCVariables         temps = null;

    private
    Identifier              CFunctionName;  // Cache

    /**
     * Stays -1 until popsStackLocations first runs; a static method with no arguments caches 0.
     */
    private int             argumentCountourSize = -1; // Cache
}
