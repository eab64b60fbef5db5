/*
 * Turns translated instructions into statement trees for generated C-like code and pushes each one
 * onto a statement stack, so the order of inflate calls is the order of the emitted statements.
 * Helpers wrap macro identifiers, variables and argument expressions into call, assignment, cast,
 * switch, if and label nodes. The InstructionFlow supplies the method, translator and temporaries.
 * These decide which cleanup calls precede a return and which wrapper macro surrounds a throw.
 * Through its code's method translator, the flow also supplies the subroutine return targets used
 * for finally dispatch.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.AssignAddExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CaseStatement;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.PostIncExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SwitchStatement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.UnaryExpression;

public
class CodeGenerator extends Object {
    /**
     * The flow must be set before returns, throws or finally dispatch are inflated, since those
     * read it; the code stack starts with capacity 10.
     */
    public CodeGenerator (InstructionFlow in) {
	setFlow(in);
	setCode(new StatementStack(10));
    }

    private CodeGenerator outer = null;
    public void setOuter(CodeGenerator in) {
	outer = in;
    }
    public CodeGenerator getOuter() {
	return outer;
    }

    private InstructionFlow flow = null;
    public void setFlow(InstructionFlow in){
	flow = in;
    }
    public InstructionFlow getFlow(){
	return flow;
    }
    private StatementStack code = null;
    public void setCode(StatementStack in){
	code = in;
    }
    public StatementStack getCode(){
	return code;
    }
    public void push(Statement in){
	getCode().push(in);
    }

    Expression makeArgument(Identifier arg) {
	return new IdentifierExpression(0, arg);
    }
    Expression makeArgument(String arg) {
	// String concatenation turns a null argument into the identifier named null instead of
	// failing.
	return makeArgument(Identifier.lookup(""+arg));
    }
    Expression makeArgument(int arg) {
	return Syntax.make(arg);
    }
    Expression makeResult(Identifier res) {
	return new ExprExpression(0, new IdentifierExpression(0, res));
    }
    Expression makeResult(String res) {
	return makeResult(Identifier.lookup(""+res));
    }
    Identifier makeName(String name) {
	return Identifier.lookup(name);
    }

    /**
     * The pc argument is ignored; every goto uses the same JTC_GOTO macro.
     */
    Identifier makeGotoMacro(int pc) {
	return Identifier.lookup("JTC_GOTO");
    }

    /**
     * Emits the statement JTC_GOTO(id), naming the jump label as a bare identifier.
     */
    Statement makeGoto(String id, int pc) {
	Identifier idLable = Identifier.lookup(""+id);
	return new ExpressionStatement(0,
		    new MethodExpression(0,
					 null,
					 makeGotoMacro(pc),
					 new ExpressionStack(1)
					 .push(new IdentifierExpression(0,idLable))
					 .toArray()));
    }

    /**
     * Make "tgt = src".
     */
    Expression makeVariableAssignment(Identifier tgt, Identifier src) {
	return new AssignExpression(0,
				    new IdentifierExpression(0, tgt),
				    new IdentifierExpression(0, src));
    }

    /**
     * Pushes "fromstack = (tostack) (val);".
     */
    void inflateCast(Identifier tostack, Identifier fromstack, Expression val) {
	// The assigned variable is fromstack while tostack names the cast type, and val is
	// parenthesized so the cast applies to the whole expression.
	ExpressionStatement s = 
	  new ExpressionStatement(0,
	     new AssignExpression(0, 
				  new IdentifierExpression(0, fromstack),
				  new ExprExpression(0, 
						     new CastExpression(0,
							     new IdentifierExpression(0, tostack), 
							     new ExprExpression(0,val))
						     )
				  )
	   );
	getCode().push(s);
    }

    /**
     * Emits, in this order and only where the temporaries require them, the definers-frame pop,
     * the synchronized this and class pops and the dynamic state restore. The return macro comes
     * last, so all cleanup calls run before the method returns.
     */
    void inflateInstructionReturn(Identifier macroname, Expression args[]) {
	LocalCVariables temps = getFlow().getTemps();
	if (temps.needDefinersId())
	    inflateVoidCallStatement(JTCRuntime.make("POP_DEFINERS_FRAME"), null);
	if (temps.needSyncronizedThis())
	    inflateVoidCallStatement(JTCRuntime.make("POP_SYNCHRONIZED_THIS"), null);
	if (temps.needSyncronizedClass())
	    inflateVoidCallStatement(JTCRuntime.make("POP_SYNCHRONIZED_CLASS"), null);
	if (temps.requireDynamicState())
	    inflateVoidCallStatement(RuntimeNames.RESTORE_DYNAMIC_STATE, null);
	inflateVoidCallStatement(macroname, args);
    }

    /**
     * An expression-form target yields tgt = MACRO(args); otherwise tgt is pushed onto args,
     * changing the caller's stack, and MACRO(args..., tgt) is emitted.
     */
    void inflateInstructionShift(InstructionTargetForm target_form, ExpressionStack args, Expression tgt) {
	Identifier macroname = target_form.getMacroName();
	if ( target_form.isExpression() ) {
	    inflateAssignCallStatement(tgt, macroname, args.toArray());
	} else {
	    args.push(tgt);
	    inflateVoidCallStatement(macroname, args.toArray());
	}
    }

    void inflateInstructionAsLabel(String label, Hashtable labelTable) {
	Statement s = 
	  inflateInstructionAsLabelMakeLabel(label, labelTable);
	getCode().push(s);
    }

    /**
     * Produces an empty expression statement that carries the label, giving gotos a place to land.
     */
    protected
    Statement inflateInstructionAsLabelMakeLabel(String label, Hashtable labelTable) {
	Identifier idLabel = Identifier.lookup(""+label);
	return new ExpressionStatement(0, null)
	    .addLabels(new IdentifierStack(1).push(idLabel).toArray());
    }
    /**
     * Emits from = to: the first argument is the assigned side.
     */
    void inflateInstructionLoad(String from, String to) {
	Identifier idFrom = Identifier.lookup(""+from);
	Identifier idTo = Identifier.lookup(""+to);
	ExpressionStatement s = 
	  new ExpressionStatement(0,
	     new AssignExpression(0, 
				  new IdentifierExpression(0, idFrom),
				  new IdentifierExpression(0, idTo)
				  )
	   );
	getCode().push(s);
    }
    void inflateInstructionSwitch(Expression selectionExpr, Statement cases[]) {
	SwitchStatement s;
	s = new SwitchStatement(0,
				selectionExpr,
				new StatementStack(1)
				.push(cases)
				.toArray());
	getCode().push(s);
    }
    /**
     * Emits switch (JTC_FINALLY_RET(selectionExpr...)) over the given cases, which
     * getFinallyDispatchStatements can supply.
     */
    void inflateInstructionFinally(Expression selectionExpr[], Statement cases[]) {
	SwitchStatement s;
	s = new SwitchStatement(0,
				new MethodExpression(0,
						     null,
						     _genId_JTC_FINALLY_RET,
						     new ExpressionStack(1)
						     .push(selectionExpr)
						     .toArray()),
				new StatementStack(1)
				.push(cases)
				.toArray());
	getCode().push(s);
    }
    /**
     * Emits if (MACRO(args)) JTC_GOTO(tgt); with no else branch.
     */
    void inflateInstructionBranch(Identifier macroname, Expression args[], Expression tgt, int pc) {
	IfStatement s;
	s = new IfStatement(0,
			    new MethodExpression(0,
						 null,
						 macroname,
						 new ExpressionStack(1)
						 .push(args)
						 .toArray()),
			    new ExpressionStatement(0,
						    new MethodExpression(0,
									 null,
									 _genId_JTC_GOTO,
									 new ExpressionStack(1)
									 .push(tgt)
									 .toArray()
									 )
						    ),
			    null);
	getCode().push(s);
    }
    void inflateTryBlock(Statement stms[], TryBlockBegin t) {
	(new TryBlockBuilder(this, stms, t)).build();
    }
    /**
     * An increment of exactly 1 emits var++, and any other amount, zero or negative included,
     * emits var += inc; for example inc 5 gives var += 5.
     */
    void inflateInstructionIncrement(String var, int inc) {
	Identifier idLvar = Identifier.lookup(""+var);
	Expression incExpr = Syntax.make(inc);
	UnaryExpression updx = null;
	if ( inc == 1 ) {
	    updx = new PostIncExpression(0, 
					 new IdentifierExpression(0, idLvar)
					 );
	} else {
	    updx = new AssignAddExpression(0, 
					   new IdentifierExpression(0, idLvar),
					   incExpr
					   );
	}
	ExpressionStatement s0 = new ExpressionStatement(0, updx);
	getCode().push(s0);
    }

    /**
     * A null rval gives a bare call statement; otherwise rval is looked up as a variable name and
     * receives the call's result.
     */
    public
    void inflateInstruction(String rval, Identifier name, Expression args[]) {
	Expression lval = null;
	if ( rval == null ) {
	    inflateVoidCallStatement(name, args);
	} else {
	    Identifier idLval = Identifier.lookup(""+rval);
	    inflateAssignCallStatement(
                   new IdentifierExpression(0, idLval) , name, args);
	}
    }

    public
    void inflateInstruction(Expression lval, Identifier name, Expression args[]) {
	if ( lval == null ) {
	    inflateVoidCallStatement(name, args);
	} else {
	    inflateAssignCallStatement(lval, name, args);
	}
    }

    public
    void inflateVoidCallStatement(Identifier name, Expression args[]) {
	ExpressionStatement s = 
	  new ExpressionStatement(0,
	      new MethodExpression(0,
				   null,
				   name,
				   new ExpressionStack(1).push(args).toArray()));
	getCode().push(s);
    }	

    public 
    void inflateAssignCallStatement(Expression lval, Identifier name, Expression args[]) {
	ExpressionStatement s = 
	  new  ExpressionStatement(0,
	    new AssignExpression(0,
				 lval,
				 new MethodExpression(0,
						      null,
						      name,
						      new ExpressionStack(1).push(args).toArray())));
	getCode().push(s);
    }

    /**
     * For example, a C return type name of abc_ref* gives the macro RETURNING_ABC_REF; replace
     * drops every asterisk, not only a trailing one.
     */
    public static
    Identifier withReturningValueWrapperMacroName(TranslatedMethod method, Translator mt) {
	// Builds RETURNING_ followed by the method's C return type name, all in upper case less the "*"
	// of a pointer, so a throw is wrapped to match the method's return type.
	return JTCRuntime.make(("RETURNING_"
				.concat(JavaMethodTranslator
				.methodToCReturnTypeName(method, mt))
				).toUpperCase().replace("*", "")
			       );
    }

    /**
     * Emits WRAPPER(JTC_ATHROW(args)), with the wrapper named after the flow's current method by
     * withReturningValueWrapperMacroName.
     */
    public 
    void inflateInstructionThrow(Expression args[]) {
	ExpressionStatement s = 
	  new  ExpressionStatement(0, 
	    new MethodExpression(0,
				 null,
				 withReturningValueWrapperMacroName(getFlow().getMethod(), getFlow().getTranslator()),
				 new ExpressionStack(1)
				 .push(new MethodExpression(0,
							    null,
							    _genId_JTC_ATHROW,
							    new ExpressionStack(1)
							    .push(args)
							    .toArray()
							    )
				       ).toArray()));
	getCode().push(s);
    }	

    /**
     * Pushes calls of aggregationPrototype+count, each with at most maxCount of the variables.
     */
    public static
    void pushAggregatedMacroCalls(StatementStack     code, 
				  java.util.Stack    varNames, 
				  int                maxCount, 
				  String             aggregationPrototype) {
	// Splits the names into consecutive chunks of at most maxCount, one call each. With 7 names
	// and maxCount 3, chunks start at r = 0, 3 and 6, with sizes 3, 3 and 1. An empty stack pushes
	// nothing, and maxCount must be positive because a chunk size of zero never advances r.
	int s      = varNames.size();
	int r, h;
	for ( r = 0 ; r < s ; r += h ) {
	    // h first holds the chunk's end, clipped to s, then becomes the chunk's length.
	    h = r + maxCount;
	    if ( h > s ) {h = s;}
	    h = h - r;
	    Expression args[] = new Expression[h];
	    int i = 0;
	    for ( i = 0 ; i < h ; i += 1 ) {
		args[i] = new IdentifierExpression(0, (Identifier) varNames.elementAt(r+i));
	    }
	    // The chunk length is appended to the prototype, so the sizes 3, 3 and 1 above give
	    // prototype3, prototype3 and prototype1.
	    Identifier mname = Identifier.lookup(""+aggregationPrototype + h);
	    code.push(new ExpressionStatement(0,
			       new MethodExpression(0,
						    null,
						    mname,
						    new ExpressionStack(1).push(args).toArray()))
		      );
	}
    }	

    /**
     * Builds the case list for a finally dispatch switch on local variable i. For each subroutine
     * call return target whose PC holder variable index equals i, it adds case pc: followed by a
     * goto to that return target's label.
     */
    public
    Statement[] getFinallyDispatchStatements(int i) {
	int pc;

	java.util.Stack            targets = getFlow().getCode().getMethodTranslator().getSubroutineCallReturnTargets();
	int              n = targets.size();
	StatementStack   StmsSeq = new StatementStack(n);

	Enumeration targetEnum = targets.elements();
	// The enumeration is advanced alongside r so that r == n-1 identifies the last target. A
	// default case is added only when that last target also matches i, and it is placed before the
	// target's case label so both share the same goto.
	for (int r = 0 ; r < n ; r +=1 ) {
	    AlwaysBranch target = (AlwaysBranch) targetEnum.nextElement();
	    int eI = oracle.aurora.ncomp.jvmc.JumpSubroutine.
		    findPCHolderLocalVarIndex(target.where);
	    if ( eI == i ) {
		Instruction returnTarget = target.getJumpHandler().getSubroutineReturnTarget();
		pc  = returnTarget.getPC();
		// the last target also serves as the default case
		if ( r == n-1 ) {
		    StmsSeq.push(new CaseStatement(0, null));
		}
		StmsSeq.push(new CaseStatement(0, Syntax.make(pc)));
		StmsSeq.push(makeGoto(returnTarget.makeLabelName(), 
					    returnTarget.getPC()));
	    }
	}
	return StmsSeq.toArray();
    }	

    /**
     * Every pc counts as not outer in this class.
     */
    boolean isOuterPC(int pc) {
	return false;
    }


    /**
     * Looked up once and shared by the throw, branch and finally statements.
     */
    private static final Identifier _genId_JTC_ATHROW	= 
	Identifier.lookup("JTC_ATHROW");
    private static final Identifier _genId_JTC_GOTO	= 
	Identifier.lookup("JTC_GOTO");
    private static final Identifier _genId_JTC_FINALLY_RET	= 
	Identifier.lookup("JTC_FINALLY_RET");
}
