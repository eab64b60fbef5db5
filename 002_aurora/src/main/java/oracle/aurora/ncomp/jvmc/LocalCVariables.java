/*
 * Collects the C local variables and temporaries that a translated method needs, along with flags
 * for the helper declarations it requires, and turns them into the prologue statements of the
 * generated C function. Callers register names with collectVariable and collectTemp and set the
 * need* flags while translating. declarations() then sorts the names by type code, emits grouped
 * declarations, special declarations and initializers, an optional no-register initializer block,
 * and, when dynamic state is required, a save form and protection macro calls. Flags are read only
 * when declarations() runs, so translation must finish before it is called. The methodCallFrame
 * field is built in pushSpecialDeclarations and read in pushSpecialInitializers, which fixes the
 * order of those two calls.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.runtime.MethodCallFrame;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Holds the state for one TranslatedMethod, bound in the constructor. The need* and require* pairs
 * are a boolean getter overloaded with a setter of the same name.
 */
public class LocalCVariables {

    private TranslatedMethod method = null;

    public void setMethod(TranslatedMethod x) {
	method = x;
    }

    public TranslatedMethod getMethod() {
	return method;
    }


    /**
     * Slot numbers below popsStackLocations() are treated as non-local by isLocalCVariable.
     * Classes that report isDefiners start with needDefinersId set, so their prologue gets both
     * declare_definers_frame and init_definers_frame.
     */
    public LocalCVariables(TranslatedMethod x) {
	setMethod(x);

	setFirstLocalVariableIndex(x.popsStackLocations());

	if (x.getTranslatedClass().isDefiners()) {
	    needDefinersId(true);
	}
    }

    /**
     * Slot numbers at or above this index are declared as C locals. A variable below it is never
     * declared and joins the dynamic names only if its type is Type.tObject.
     */
    private int firstLocalVariableIndex = 0;

    public void setFirstLocalVariableIndex(int x) {
	firstLocalVariableIndex = x;
    }

    public int getFirstLocalVariableIndex() {
	return firstLocalVariableIndex;
    }

    private boolean needMethodExecutionCache = false;

    public boolean needMethodExecutionCache() {
	return needMethodExecutionCache;
    }

    public void needMethodExecutionCache(boolean x) {
	needMethodExecutionCache = x;
    }

    /**
     * The field access cache and the constant pool cache share one define_field_access_cache call,
     * so setting both still emits a single statement.
     */
    private boolean needFieldAccessCache = false;

    public boolean needFieldAccessCache() {
	return needFieldAccessCache;
    }

    public void needFieldAccessCache(boolean x) {
	needFieldAccessCache = x;
    }

    private boolean needCpoolAccessCache = false;

    public boolean needCpoolAccessCache() {
	return needCpoolAccessCache;
    }

    public void needCpoolAccessCache(boolean x) {
	needCpoolAccessCache = x;
    }

    /**
     * Turned on by collect for type code 'a' and by declarations whenever any dynamic name exists.
     * When set, the prologue gains DeclareDynamicState, the save form and the protection block.
     */
    private boolean requireDynamicState = false;

    public boolean requireDynamicState() {
	return requireDynamicState;
    }

    public void requireDynamicState(boolean x) {
	requireDynamicState = x;
    }

    /**
     * Each constant flag from here down to needFloatNegativeZero adds one declare_ call in
     * pushSpecialDeclarations and the matching init_ call in pushSpecialInitializers.
     */
    private boolean needLongConstant0 = false;

    public boolean needLongConstant0() {
	return needLongConstant0;
    }

    public void needLongConstant0(boolean x) {
	needLongConstant0 = x;
    }

    private boolean needLongConstant1 = false;

    public boolean needLongConstant1() {
	return needLongConstant1;
    }

    public void needLongConstant1(boolean x) {
	needLongConstant1 = x;
    }

    private boolean needDoublePositiveInfinity = false;

    public boolean needDoublePositiveInfinity() {
	return needDoublePositiveInfinity;
    }

    public void needDoublePositiveInfinity(boolean x) {
	needDoublePositiveInfinity = x;
    }

    private boolean needDoubleNegativeInfinity = false;

    public boolean needDoubleNegativeInfinity() {
	return needDoubleNegativeInfinity;
    }

    public void needDoubleNegativeInfinity(boolean x) {
	needDoubleNegativeInfinity = x;
    }

    private boolean needDoubleNAN = false;

    public boolean needDoubleNAN() {
	return needDoubleNAN;
    }

    public void needDoubleNAN(boolean x) {
	needDoubleNAN = x;
    }

    private boolean needDoubleNegativeZero = false;

    public boolean needDoubleNegativeZero() {
	return needDoubleNegativeZero;
    }

    public void needDoubleNegativeZero(boolean x) {
	needDoubleNegativeZero = x;
    }

    private boolean needFloatPositiveInfinity = false;

    public boolean needFloatPositiveInfinity() {
	return needFloatPositiveInfinity;
    }

    public void needFloatPositiveInfinity(boolean x) {
	needFloatPositiveInfinity = x;
    }

    private boolean needFloatNegativeInfinity = false;

    public boolean needFloatNegativeInfinity() {
	return needFloatNegativeInfinity;
    }

    public void needFloatNegativeInfinity(boolean x) {
	needFloatNegativeInfinity = x;
    }

    private boolean needFloatNAN = false;

    public boolean needFloatNAN() {
	return needFloatNAN;
    }

    public void needFloatNAN(boolean x) {
	needFloatNAN = x;
    }

    private boolean needFloatNegativeZero = false;

    public boolean needFloatNegativeZero() {
	return needFloatNegativeZero;
    }

    public void needFloatNegativeZero(boolean x) {
	needFloatNegativeZero = x;
    }

    /**
     * When set, declarations wraps variable types in JTC_NOREG and temp types in JTC_NOREG_TEMP,
     * emits the remembered catch state pair, and, together with needNoregCalls, adds the
     * no-register initializer block.
     */
    private boolean needRememberCatchFrame = false;

    public boolean needRememberCatchFrame() {
	return needRememberCatchFrame;
    }

    public void needRememberCatchFrame(boolean x) {
	needRememberCatchFrame = x;
    }


    /**
     * Passed as the first argument of declare_remembered_catch_state.
     */
    private int catchFrameCount = 0;

    public void setCatchFrameCount(int x) {
	catchFrameCount = x;
    }

    public int getCatchFrameCount() {
	return catchFrameCount;
    }


    /**
     * Zero means not yet computed. The getter fills it lazily, so an explicit
     * setCatchFrameMaxArity(0) has the computed value used on the next read.
     */
    private int catchFrameMaxArity = 0;

    public void setCatchFrameMaxArity(int x) {
	catchFrameMaxArity = x;
    }

    public int getCatchFrameMaxArity() {
	if (catchFrameMaxArity == 0) {
	    catchFrameMaxArity = computeCatchFrameMaxArity();
	}
	return catchFrameMaxArity;
    }

    /**
     * Protected so a subclass can supply another arity. With the base value 1 and a count of 3,
     * the catch state declaration becomes declare_remembered_catch_state(3, 1).
     */
    protected int computeCatchFrameMaxArity() {
	return 1;
    }


    /**
     * The this and class variants are independent, and each adds its own declare and init call, so
     * both can appear in one prologue.
     */
    private boolean needSyncronizedThis = false;

    public boolean needSyncronizedThis() {
	return needSyncronizedThis;
    }

    public void needSyncronizedThis(boolean x) {
	needSyncronizedThis = x;
    }


    private boolean needSyncronizedClass = false;

    public boolean needSyncronizedClass() {
	return needSyncronizedClass;
    }

    public void needSyncronizedClass(boolean x) {
	needSyncronizedClass = x;
    }


    /**
     * Set by the constructor for definers classes, and may be set by callers too.
     */
    private boolean needDefinersId = false;

    public boolean needDefinersId() {
	return needDefinersId;
    }

    public void needDefinersId(boolean x) {
	needDefinersId = x;
    }


    /**
     * When set, a MethodCallFrame sized by the dynamic name count supplies the declare and init
     * forms, and the overflow check becomes JTC_CHECK_FRAME instead of JTC_METHOD_BEGIN.
     */
    private boolean needFrameStackForms = false;

    public boolean needFrameStackForms() {
	return needFrameStackForms;
    }

    public void needFrameStackForms(boolean x) {
	needFrameStackForms = x;
    }

    /**
     * When false, JTC_NO_OVERFLOW_CHECK is emitted instead, so every prologue contains exactly one
     * overflow-related statement.
     */
    private boolean needCheckStackOverflow = false;

    public boolean needCheckStackOverflow() {
	return needCheckStackOverflow;
    }

    public void needCheckStackOverflow(boolean x) {
	needCheckStackOverflow = x;
    }


    /**
     * Defaults to true, so the no-register block depends only on needRememberCatchFrame unless a
     * caller clears this.
     */
    private boolean needNoregCalls = true;
    /**
     * One LocalField per distinct name, and the first registration fixes its type and slot number.
     */
    private Hashtable variables = Environment.newHashtable();// {name -> field}
    private Hashtable temps = Environment.newHashtable();// {name -> field}

    /**
     * Assigned only in pushSpecialDeclarations under needFrameStackForms. pushSpecialInitializers
     * reads it under the same flag, so it stays null until that earlier call runs.
     */
    private MethodCallFrame methodCallFrame;

    public boolean needNoregCalls() {
	return needNoregCalls;
    }

    public void needNoregCalls(boolean x) {
	needNoregCalls = x;
    }

    public void collectVariable(String name, char tc, int num) {
	collect(name, tc, num, variables);
    }

    public void collectTemp(String name, char tc, int num) {
	collect(name, tc, num, temps);
    }

    /**
     * The first call for a name creates a LocalField with the type mapped from tc and the slot
     * number num. Later calls only raise the read count, so a differing tc or num for the same
     * name is ignored. A tc of 'a' still sets requireDynamicState on every call, because that
     * check comes before the lookup.
     */
    private void collect(String name, char tc, int num, Hashtable m) {
	if (tc == 'a') {
	    requireDynamicState(true);
	}

	LocalField f = (LocalField)m.get(name);

	if (f == null) {
	    f = new LocalField
		(0, 
		 null, 
		 0,
		 JVMStackLocation.typeToJavaType(tc),
		 Identifier.lookup(name));
	    f.setNumber(num);
	    m.put(name, f);
	} else {
	    f.setReadcount(f.getReadcount() + 1);
	}
    }

    /**
     * With a first index of 2, slots 0 and 1 are not C locals, while slot 2 and above are.
     */
    protected boolean isLocalCVariable(LocalField f) {

	return (f.getNumber() >= getFirstLocalVariableIndex());
    }

    /**
     * Builds the prologue in fixed order: temps, then local variables, each grouped int, long,
     * float, double, object; then special declarations, special initializers, the optional
     * no-register block, and the dynamic state save and protection block. Hashtable enumeration
     * order is unspecified, so the order of names within a type group does not follow registration
     * order.
     */
    public Statement[] declarations() {
	Stack<Identifier> intVars  = new Stack<Identifier>();
	Stack<Identifier> longVars  = new Stack<Identifier>();
	Stack<Identifier> floatVars  = new Stack<Identifier>();
	Stack<Identifier> doubleVars  = new Stack<Identifier>();
	Stack<Identifier> objectVars  = new Stack<Identifier>();

	Stack<Identifier> intTemps  = new Stack<Identifier>();
	Stack<Identifier> longTemps  = new Stack<Identifier>();
	Stack<Identifier> floatTemps  = new Stack<Identifier>();
	Stack<Identifier> doubleTemps  = new Stack<Identifier>();
	Stack<Identifier> objectTemps  = new Stack<Identifier>();

	// Gathers object temps, object local variables and Type.tObject variables below the first
	// index. Its size sizes the frame and is passed to the protection begin and end calls.
	Stack<Identifier> dynamicNames = new Stack<Identifier>();

	StatementStack result = new StatementStack(5);

	// Type codes: 4 int, 5 long, 6 float, 7 double.
	for (Enumeration enumeration = temps.elements(); enumeration.hasMoreElements(); ) {
	    LocalField f = (LocalField)enumeration.nextElement();
	    Identifier id = f.getName();

	    switch (f.getType().getTypeCode()) {
	    case 4:
		intTemps.push(id);
		break;
	    case 5:
		longTemps.push(id);
		break;
	    case 6:
		floatTemps.push(id);
		break;
	    case 7:
		doubleTemps.push(id);
		break;
	    // Every type code outside 4 to 7 is declared with Type.tObject and also recorded as a
	    // dynamic name.
	    default :
		objectTemps.push(id);
		dynamicNames.push(id);
		break;
	    }
	}

	for (Enumeration enumeration = variables.elements(); enumeration.hasMoreElements(); ) {
	    LocalField f = (LocalField)enumeration.nextElement();
	    Identifier id = f.getName();

	    // Variables that fail this test are not declared at all in the prologue.
	    if (isLocalCVariable(f)) {

		switch (f.getType().getTypeCode()) {
		case 4:
		    intVars.push(id);
		    break;
		case 5:
		    longVars.push(id);
		    break;
		case 6:
		    floatVars.push(id);
		    break;
		case 7:
		    doubleVars.push(id);
		    break;
		default :
		    objectVars.push(id);
		    dynamicNames.push(id);
		    break;
		}
	    } else if (f.getType() == Type.tObject) {
		dynamicNames.push(id);
	    }
	}

	// Must run before pushSpecialDeclarations, which reads this flag to decide whether to emit
	// DeclareDynamicState.
	if (dynamicNames.size() > 0) {
	    requireDynamicState(true);
	}

	pushDeclarationsTemp(result, Type.tInt, intTemps);
	pushDeclarationsTemp(result, Type.tLong, longTemps);
	pushDeclarationsTemp(result, Type.tFloat, floatTemps);
	pushDeclarationsTemp(result, Type.tDouble, doubleTemps);
	pushDeclarationsTemp(result, Type.tObject, objectTemps);

	pushDeclarationsVars(result, Type.tInt, intVars);
	pushDeclarationsVars(result, Type.tLong, longVars);
	pushDeclarationsVars(result, Type.tFloat, floatVars);
	pushDeclarationsVars(result, Type.tDouble, doubleVars);
	pushDeclarationsVars(result, Type.tObject, objectVars);

	// Declarations precede initializers, and this call creates methodCallFrame, which
	// pushSpecialInitializers then uses.
	pushSpecialDeclarations(result, dynamicNames);

	pushSpecialInitializers(result, dynamicNames);

	// Both flags are required. With needNoregCalls at its default of true, needRememberCatchFrame
	// alone decides.
	if (needNoregCalls() &&
	    needRememberCatchFrame()) {
	    pushNoregInitializers(result);
	}

	if (requireDynamicState()) {
	    pushSaveDynamicStateForm(result);
	    pushProtectionMacroCalls(result, dynamicNames);
	}

	return result.toArray();
    }



    /**
     * Each set flag contributes one zero-argument macro call statement, in a fixed order that
     * pushSpecialInitializers mirrors for the constants, catch state, synchronization and definers
     * entries.
     */
    protected void pushSpecialDeclarations(StatementStack sst, Stack dynamicNames) {
	if (needLongConstant0()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_long_constant_0, new ExpressionStack(0).toArray())));
	}

	if (needLongConstant1()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_long_constant_1, new ExpressionStack(0).toArray())));
	}

	if (needFloatPositiveInfinity()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_float_positive_infinity, new ExpressionStack(0).toArray())));
	}

	if (needFloatNegativeInfinity()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_float_negative_infinity, new ExpressionStack(0).toArray())));
	}

	if (needFloatNAN()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_float_nan, new ExpressionStack(0).toArray())));
	}

	if (needFloatNegativeZero()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_float_negative_zero, new ExpressionStack(0).toArray())));
	}

	if (needDoublePositiveInfinity()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_double_positive_infinity, new ExpressionStack(0).toArray())));
	}

	if (needDoubleNegativeInfinity()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_double_negative_infinity, new ExpressionStack(0).toArray())));
	}

	if (needDoubleNAN()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_double_nan, new ExpressionStack(0).toArray())));
	}

	if (needDoubleNegativeZero()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_double_negative_zero, new ExpressionStack(0).toArray())));
	}

	if (requireDynamicState()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_DeclareDynamicState, new ExpressionStack(0).toArray())));
	}

	if (needFrameStackForms()) {
	    // The frame is sized by the number of dynamic names. For example, two object temps and one
	    // object variable give a frame for 3.
	    methodCallFrame = new MethodCallFrame(method, dynamicNames.size());
	    sst.push(methodCallFrame.buildDeclareFrameForm());
	}

	if (needMethodExecutionCache()) {
	}

	if (needFieldAccessCache() || needCpoolAccessCache()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_define_field_access_cache, new ExpressionStack(0).toArray())));
	}

	// Unlike the other declarations, this call takes two arguments: the catch frame count, then
	// the max arity, which is computed on first read if still zero.
	if (needRememberCatchFrame()) {
	    sst.push(new ExpressionStatement
		(0,
		 new MethodExpression(
		     0,
					   null,
		     _genId_declare_remembered_catch_state,
		     new ExpressionStack(2)
		     .push(Syntax.make(getCatchFrameCount()))
		     .push(Syntax.make(getCatchFrameMaxArity()))
		     .toArray())));
	}

	if (needSyncronizedThis()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_synchronized_this, new ExpressionStack(0).toArray())));
	}

	if (needSyncronizedClass()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_synchronized_class, new ExpressionStack(0).toArray())));
	}

	if (needDefinersId()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_declare_definers_frame, new ExpressionStack(0).toArray())));
	}
    }

    /**
     * Emits one compound statement holding JTC_NOREG_INIT for the context variable, the previous
     * stack frame and the active clinit variable, then JTC_NOREG_INIT for every entry in
     * variables, then JTC_NOREG_TEMP_INIT for every temp. The variables loop covers all entries,
     * not only those that pass isLocalCVariable.
     */
    protected void pushNoregInitializers(StatementStack sst) {
	// The capacity counts only the per-name calls. The three fixed runtime-name calls come on top
	// of it.
	StatementStack temp = new StatementStack(variables.size() + temps.size());

	// Generate:
	// JTC_NOREG_INIT(<context variable>);
	temp.push
	    (new ExpressionStatement
		(0,
		 new MethodExpression(
		     0,
					   null,
		     _genId_JTC_NOREG_INIT,
		     new ExpressionStack(1)
		     .push(new IdentifierExpression(0, RuntimeNames.contextVariableName))
		     .toArray())));

	// Generate:
	// JTC_NOREG_INIT(<previous stack frame>);
	temp.push
	    (new ExpressionStatement
		(0,
		 new MethodExpression(
		     0,
					   null,
		     _genId_JTC_NOREG_INIT,
		     new ExpressionStack(1)
		     .push(new IdentifierExpression(0, RuntimeNames.getPrevStackFrameName()))
		     .toArray())));

	// Generate:
	// JTC_NOREG_INIT(<active clinit variable>);
	temp.push
	    (new ExpressionStatement
		(0,
		 new MethodExpression(
		     0,
					   null,
		     _genId_JTC_NOREG_INIT,
		     new ExpressionStack(1)
		     .push(new IdentifierExpression(0, RuntimeNames.getActiveClintVariableName()))
		     .toArray())));

	for (Enumeration enumeration = variables.elements(); enumeration.hasMoreElements(); ) {
	    LocalField f = (LocalField)enumeration.nextElement();
	    Identifier id = f.getName();

	    // Generate:
	    // JTC_NOREG_INIT(v);
	    temp.push
		(new ExpressionStatement
		    (0,
		     new MethodExpression(
			 0,
					   null,
			 _genId_JTC_NOREG_INIT,
			 new ExpressionStack(1)
			 .push(new IdentifierExpression(0, id))
			 .toArray())));
	}

	for (Enumeration enumeration = temps.elements(); enumeration.hasMoreElements(); ) {
	    LocalField f = (LocalField)enumeration.nextElement();
	    Identifier id = f.getName();

	    // Generate:
	    // JTC_NOREG_TEMP_INIT(v);
	    temp.push
		(new ExpressionStatement
		    (0,
		     new MethodExpression(
			 0,
					   null,
			 _genId_JTC_NOREG_TEMP_INIT,
			 new ExpressionStack(1)
			 .push(new IdentifierExpression(0, id))
			 .toArray())));
	}

	Statement[] initializers = temp.toArray();
	// Wrapping the calls in a CompoundStatement makes the whole block one entry in sst.
	Statement form = new CompoundStatement(
	    0,
	    new StatementStack(1)
	    .push(initializers)
	    .toArray());
	sst.push(form);
    }

    /**
     * Starts with one overflow statement: JTC_CHECK_FRAME when frame forms are used,
     * JTC_METHOD_BEGIN with the method name as a string when they are not, or
     * JTC_NO_OVERFLOW_CHECK when checking is off. The frame init and the per-flag init_ calls
     * follow. Dynamic state and the caches have no init call here.
     */
    protected void pushSpecialInitializers(StatementStack sst, Stack dynamicNames) {
	if (needCheckStackOverflow()) {
	    sst.push(needFrameStackForms()
		? new ExpressionStatement
		    (0,
		     new MethodExpression(0, null, _genId_JTC_CHECK_FRAME, new ExpressionStack(0).toArray()))
		: new ExpressionStatement
		    (0,
		     (new MethodExpression(
			 0,
					  null,
			 _genId_JTC_METHOD_BEGIN,
			 new ExpressionStack(1)
			 .push(Syntax.make(getMethod().getMethod().getName().toString()))
			 .toArray()))));
	} else {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_JTC_NO_OVERFLOW_CHECK, new ExpressionStack(0).toArray())));
	}

	if (needFrameStackForms()) {
	    // Uses the frame built in pushSpecialDeclarations under the same flag, so this method must
	    // run after it.
	    sst.push(methodCallFrame.buildInitFrameForm());
	}

	if (needLongConstant0()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_long_constant_0, new ExpressionStack(0).toArray())));
	}

	if (needLongConstant1()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_long_constant_1, new ExpressionStack(0).toArray())));
	}

	if (needFloatPositiveInfinity()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_float_positive_infinity, new ExpressionStack(0).toArray())));
	}

	if (needFloatNegativeInfinity()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_float_negative_infinity, new ExpressionStack(0).toArray())));
	}

	if (needFloatNAN()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_float_nan, new ExpressionStack(0).toArray())));
	}

	if (needFloatNegativeZero()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_float_negative_zero, new ExpressionStack(0).toArray())));
	}

	if (needDoublePositiveInfinity()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_double_positive_infinity, new ExpressionStack(0).toArray())));
	}

	if (needDoubleNegativeInfinity()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_double_negative_infinity, new ExpressionStack(0).toArray())));
	}

	if (needDoubleNAN()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_double_nan, new ExpressionStack(0).toArray())));
	}

	if (needDoubleNegativeZero()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_double_negative_zero, new ExpressionStack(0).toArray())));
	}

	// The init form takes no arguments, while the matching declaration carries the count and
	// arity.
	if (needRememberCatchFrame()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_remembered_catch_state, new ExpressionStack(0).toArray())));
	}

	if (needSyncronizedThis()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_synchronized_this, new ExpressionStack(0).toArray())));
	}

	if (needSyncronizedClass()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_synchronized_class, new ExpressionStack(0).toArray())));
	}

	if (needDefinersId()) {
	    sst.push(new ExpressionStatement(0,
		new MethodExpression(0, null, _genId_init_definers_frame, new ExpressionStack(0).toArray())));
	}
    }

    private static int groupingLimit = 5;// max variables per declaration statement

    /**
     * Temps use the JTC_NOREG_TEMP wrapper when catch frames are remembered, and an empty wrapper
     * otherwise.
     */
    private void pushDeclarationsTemp(StatementStack result, Type type, Stack ids) {
	pushDeclarations(result, type, ids, true, needRememberCatchFrame() ? "JTC_NOREG_TEMP" : "");
    }

    /**
     * Variables use the JTC_NOREG wrapper under the same condition.
     */
    private void pushDeclarationsVars(StatementStack result, Type type, Stack ids) {
	pushDeclarations(result, type, ids, false, needRememberCatchFrame() ? "JTC_NOREG" : "");
    }

    /**
     * Splits ids into chunks of groupingLimit and emits one DeclarationStatement per chunk, each
     * declarator being JTC_INIT_ZERO(baseType, id). For example, 12 ids give chunks starting at 0,
     * 5 and 10 with lengths 5, 5 and 2, so three statements. An empty stack emits nothing.
     */
    private void pushDeclarations(StatementStack result, Type type, Stack ids, boolean needTempInit, String wrapper) {
	int total = ids.size();

	for (int i=0; i < total; i+= groupingLimit) {
	    int end = i + groupingLimit;

	    // Clamps the last chunk, so 12 ids end at 12 rather than 15.
	    if (end > total) {
		end = total;
	    }

	    int length = end - i;

	    // The declared type carries the wrapper. The type passed to JTC_INIT_ZERO on the next line
	    // is built with an empty wrapper, so zero-initialisation sees the unwrapped type.
	    Identifier prefixedType = Identifier.lookup(EoType.typeWide(type).typeString(wrapper, true, true));
	    Identifier baseType = Identifier.lookup(EoType.typeWide(type).typeString("", true, true));
	    Expression[] ie = new Expression[length];

	    for (int j=0; j < length; j++) {
		// elementAt walks from the bottom of the stack, so names appear in the order they were
		// pushed.
		Identifier id = (Identifier)ids.elementAt(i + j);

		ie[j] = new MethodExpression(
		    0,
					   null,
		    _genId_JTC_INIT_ZERO,
		    new ExpressionStack(2)
		    .push(new IdentifierExpression(0, baseType))
		    .push(new IdentifierExpression(0, id))
		    .toArray());
	    }

	    result.push(new DeclarationStatement(
		0,
			     0,
		new IdentifierExpression(0, prefixedType),
		new ExpressionStack(1)
		.push(ie)
		.toArray()));
	}
    }

    /**
     * Emitted only under requireDynamicState, directly before the protection block.
     */
    private void pushSaveDynamicStateForm(StatementStack sst) {
	sst.push(new ExpressionStatement(0,
	    new MethodExpression(0, null, RuntimeNames.SAVE_DYNAMIC_STATE, new ExpressionStack(0).toArray())));
    }

    /**
     * Pushes one compound statement: the protect-begin macro call, the
     * aggregated protection macro calls for the given names, and the
     * protect-end macro call; begin and end both get the name count.
     */
    private void pushProtectionMacroCalls(StatementStack sst, Stack dynamicNames) {
	// When requireDynamicState was set by collect but no dynamic names exist, the begin and end
	// calls both receive 0.
	Expression size = Syntax.make(dynamicNames.size());
	Statement[] calls = makeProtectionMacroCalls(dynamicNames);

	Statement form = new CompoundStatement(
	    0,
	    new StatementStack(3)
	    .push(
		new ExpressionStatement
		    (0,
		     (new MethodExpression(
			 0,
					  null,
			 RuntimeNames.PROTECT_BEGIN,
			 new ExpressionStack(1)
			 .push(size)
			 .toArray()))))
	    .push(calls)
	    .push(
		new ExpressionStatement
		    (0,
		     (new MethodExpression(
			 0,
					  null,
			 RuntimeNames.PROTECT_END,
			 new ExpressionStack(1)
			 .push(size)
			 .toArray()))))
	    .toArray());
	sst.push(form);
    }

    /**
     * Passed as the arity limit to pushAggregatedMacroCalls for the protection calls.
     */
    private static final int PROTECTION_MACRO_ARITY_LIMIT = 5;

    /**
     * Collects the aggregated calls into their own stack so pushProtectionMacroCalls can place
     * them between the begin and end calls.
     */
    private Statement[] makeProtectionMacroCalls(Stack dynamicNames) {
	StatementStack temp = new StatementStack(1);

	CodeGenerator.pushAggregatedMacroCalls(temp,
					       dynamicNames,
					       PROTECTION_MACRO_ARITY_LIMIT,
					       RuntimeNames.PROTECTION_MACRO_NAME_ROOT);
	return temp.toArray();
    }

    /**
     * Macro name identifiers are looked up once when the class loads. Each declare_ name here has
     * an init_ partner used under the same flag, except DeclareDynamicState and
     * define_field_access_cache, which only declare.
     */
    private static final Identifier _genId_init_double_nan = Identifier.lookup("init_double_nan");
    private static final Identifier _genId_declare_double_negative_zero = Identifier.lookup("declare_double_negative_zero");
    private static final Identifier _genId_init_float_negative_zero = Identifier.lookup("init_float_negative_zero");
    private static final Identifier _genId_declare_float_negative_infinity = Identifier.lookup("declare_float_negative_infinity");
    private static final Identifier _genId_declare_double_nan = Identifier.lookup("declare_double_nan");
    private static final Identifier _genId_JTC_NOREG_TEMP_INIT = Identifier.lookup("JTC_NOREG_TEMP_INIT");
    private static final Identifier _genId_JTC_INIT_ZERO = Identifier.lookup("JTC_INIT_ZERO");
    private static final Identifier _genId_declare_double_negative_infinity = Identifier.lookup("declare_double_negative_infinity");
    private static final Identifier _genId_define_field_access_cache = Identifier.lookup("define_field_access_cache");
    private static final Identifier _genId_declare_float_nan = Identifier.lookup("declare_float_nan");
    private static final Identifier _genId_init_remembered_catch_state = Identifier.lookup("init_remembered_catch_state");
    private static final Identifier _genId_JTC_METHOD_BEGIN = Identifier.lookup("JTC_METHOD_BEGIN");
    private static final Identifier _genId_declare_float_positive_infinity = Identifier.lookup("declare_float_positive_infinity");
    private static final Identifier _genId_init_synchronized_class = Identifier.lookup("init_synchronized_class");
    private static final Identifier _genId_declare_synchronized_this = Identifier.lookup("declare_synchronized_this");
    private static final Identifier _genId_init_synchronized_this = Identifier.lookup("init_synchronized_this");
    private static final Identifier _genId_declare_definers_frame = Identifier.lookup("declare_definers_frame");
    private static final Identifier _genId_init_float_nan = Identifier.lookup("init_float_nan");
    private static final Identifier _genId_declare_double_positive_infinity = Identifier.lookup("declare_double_positive_infinity");
    private static final Identifier _genId_init_double_negative_infinity = Identifier.lookup("init_double_negative_infinity");
    private static final Identifier _genId_init_float_negative_infinity = Identifier.lookup("init_float_negative_infinity");
    private static final Identifier _genId_declare_remembered_catch_state = Identifier.lookup("declare_remembered_catch_state");
    private static final Identifier _genId_declare_synchronized_class = Identifier.lookup("declare_synchronized_class");
    private static final Identifier _genId_declare_float_negative_zero = Identifier.lookup("declare_float_negative_zero");
    private static final Identifier _genId_JTC_NOREG_INIT = Identifier.lookup("JTC_NOREG_INIT");
    private static final Identifier _genId_init_definers_frame = Identifier.lookup("init_definers_frame");
    private static final Identifier _genId_DeclareDynamicState = Identifier.lookup("DeclareDynamicState");
    private static final Identifier _genId_JTC_CHECK_FRAME = Identifier.lookup("JTC_CHECK_FRAME");

    /**
     * JTC_NO_OVERFLOW_CHECK is the fallback overflow statement when needCheckStackOverflow is
     * false.
     */
    private static final Identifier _genId_init_long_constant_1 = Identifier.lookup("init_long_constant_1");
    private static final Identifier _genId_init_long_constant_0 = Identifier.lookup("init_long_constant_0");
    private static final Identifier _genId_init_double_positive_infinity = Identifier.lookup("init_double_positive_infinity");
    private static final Identifier _genId_JTC_NO_OVERFLOW_CHECK = Identifier.lookup("JTC_NO_OVERFLOW_CHECK");
    private static final Identifier _genId_init_double_negative_zero = Identifier.lookup("init_double_negative_zero");
    private static final Identifier _genId_declare_long_constant_1 = Identifier.lookup("declare_long_constant_1");
    private static final Identifier _genId_init_float_positive_infinity = Identifier.lookup("init_float_positive_infinity");
    private static final Identifier _genId_declare_long_constant_0 = Identifier.lookup("declare_long_constant_0");
}
