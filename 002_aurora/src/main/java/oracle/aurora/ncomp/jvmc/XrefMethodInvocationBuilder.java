/*
 * Generates the C-side syntax through which translated code invokes a method named by one
 * constant-pool entry: driver functions, miss drivers, direct-call macros and macro aliases named
 * after the entry. The constructor first resolves the effective target. It then precomputes, in
 * dependency order, parameter names and types, call arguments, an interpreter-frame call and a
 * function-pointer invoke-and-return. makeVirtual and makeInterface emit receiver-cached dispatch
 * through a vtable slot or an inline cache. makeStatic and makeSpecial pick a system-native inline
 * macro, a direct C call or a cached driven call. The cached paths end in makeDefinition, which
 * reads the sharing flags that trackUseEntry sets from the static driverCache, so tracking must
 * run first.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.TypeExpression;
import oracle.aurora.ncomp.tree.UnaryExpression;
import oracle.aurora.ncomp.tree.cpp.Block;

/**
 * Each instance is bound to one MemberUseInfoEntry; the values the constructor precomputes are
 * shared by whichever make* entry point is then called.
 */
public
class XrefMethodInvocationBuilder extends MethodInvocationBuilder 
{

     /**
      * Default name of the receiver parameter; the constructor copies it into selfArg, and
      * makeDrivenStatic uses it directly in its receiver null check.
      */
     protected static Identifier	selfArgDefault = Identifier.lookup("self");
     /**
      * Extra macro parameter of non-void aliases; the alias body assigns the call's value to it,
      * so the caller passes the lvalue that receives the result.
      */
     protected static Identifier	resultArg = 
		Identifier.lookup("result");

	/**
	 * Shared by all builders: maps an effective method FieldDefinition to a cache entry built from
	 * the long name and invocation kind of the first builder that asked for a shared driver; read
	 * and filled only by trackUseEntry.
	 */
	static Hashtable driverCache = new Hashtable();
/**
 * Invocation kinds handed to trackUseEntry; it compares an entry's recorded kind with the current
 * one using !=, so sharing only happens when the very same Identifier object was recorded.
 */
static Identifier invokedAsVirtual = Identifier.lookup("virtual");
static Identifier invokedAsInterface = Identifier.lookup("interface");
static Identifier invokedAsStatic = Identifier.lookup("static");
static Identifier invokedAsNonvirtual = Identifier.lookup("nonvirtual");

     protected boolean stripContextArg = true;

     protected TranslatedClass currentTranslatedClass;
     protected Translator	translator;
     protected FieldDefinition	method;	/* effective method to call */
     /**
      * The member as the constant-pool entry names it; it differs from method only when an Xref
      * field resolves to a non-null effective field, and niceFQSignature then reports both.
      */
     protected FieldDefinition cpoolMethod;
     /**
      * Constant-pool index of the entry; its decimal text becomes POOL_INDEX.
      */
     private int		poolIndex;
     protected Identifier	name;
/**
 * Entry name used as the macro name of every alias emitted here and as the key from which the name
 * mapper derives driver and miss-driver names.
 */
private Identifier longName;

     /**
      * Parameter names in declaration order: selfArg first for instance methods, then a1..an; kept
      * parallel to declArgTypes, which applies the same selfish test.
      */
     protected Identifier	declArgs[];	
     private Type[]		declArgTypes;

     /**
      * Arguments passed on to the called function, built by the called TranslatedMethod from
      * selfArg.
      */
     protected Expression	funcallArgs[];
     /**
      * C function-pointer type name for returnType, used to type the receiver caches and inline
      * caches.
      */
     private Identifier fptr_t;

     /**
      * Identifier whose text is the decimal pool index, e.g. 17 for poolIndex 17, passed as a
      * literal argument wherever no shared driver supplies pool_index.
      */
     private Identifier POOL_INDEX;

     protected Identifier driver;
     /**
      * Statements that run the callee in the interpreter through a fresh Java stack frame; for
      * non-void methods the constructor wraps them so the block returns the fetched value.
      */
     private Statement driverCall;
     /**
      * Calls the function pointer held in fptr_cache and returns; placed on every cache hit and
      * after a cache has been filled.
      */
     private Statement invokeMethodFptrAndReturn;
     /**
      * True when the effective method is an instance method, so a receiver parameter of object
      * type leads the declared arguments.
      */
     private boolean selfish = false;

     /**
      * Copied from the externalCallDrivers configuration; when false trackUseEntry does nothing
      * and every driver stays local.
      */
     private boolean mayShareCall = false;
     /**
      * Set by trackUseEntry when this builder either owns or reuses a global driver;
      * makeDefinition then emits a driver taking pool_index plus an alias that passes POOL_INDEX.
      */
     private boolean shareCall = false;
     /**
      * Set together with shareCall when another builder already registered the same method and
      * kind, so only an external declaration is emitted and makeDrivenStatic builds no body.
      */
     private boolean noDriverDefinition = false;

     /**
      * Target type of the call's result; compared by identity with EoType.eoVoid to choose between
      * the void and value-returning shapes throughout.
      */
     protected Type returnType;

     protected Identifier selfArg;

     /**
      * Allocator of the PIC and MIC cache numbers embedded in generated code.
      */
     private InlineCache inlineCache;
     /**
      * TranslatedMethod for method, switched together with method when an effective field is
      * found.
      */
     private TranslatedMethod calledTranslatedMethod;

     /**
      * The assignments below form a dependency chain. method must be resolved before selfish and
      * returnType are read, and selfArg and selfish must be set before makeDeclArguments and
      * makeFuncallArguments. declArgs and returnType must exist before makeDriverCall.
      * declArgTypes, returnType and funcallArgs must exist before makeInvokeMethodFptrAndReturn.
      * Moving a line upward can read a null field.
      */
     public XrefMethodInvocationBuilder(
			MemberUseInfoEntry entry,
			InlineCache inlineCache,
			TranslatedClass currentTranslatedClass,
			Translator translator
	)
     {
	this.inlineCache = inlineCache;
	this.translator = translator;
	this.currentTranslatedClass = currentTranslatedClass;

	cpoolMethod = entry.field;

	calledTranslatedMethod = 
		TranslatedMethod.toTranslatedMethod(cpoolMethod);

	method = cpoolMethod;
		// resolve the method member 
	if (Utilities.isXrefField(cpoolMethod)) {
		FieldDefinition eff;
		eff = ((XrefBinaryField)cpoolMethod).getEffectiveField();
		System.out.println("-- effective: " + eff);
		if (eff != null) {
			TranslatedMethod tm;
			tm = TranslatedMethod.toTranslatedMethod(eff);
			System.out.println("-- effectiveTM: " + tm);
			method = eff;
			calledTranslatedMethod = tm;
		}
	}

	this.poolIndex = entry.poolIndex;

	this.name = entry.alias;
	longName = entry.name;
		
	this.selfArg = this.selfArgDefault;
	// Read by makeDeclArguments and makeDeclTypes, so it must be set before them.
	selfish = !method.isStatic();
	this.returnType = 
		translator.typeToTargetType(method.getType().getReturnType());
	this.declArgs = makeDeclArguments();
	this.declArgTypes = makeDeclTypes();

	this.funcallArgs=calledTranslatedMethod.makeFuncallArguments(selfArg);
		
	this.fptr_t = getFunctionPointerType();

	this.POOL_INDEX = Identifier.lookup("" + poolIndex); 

	this.driver = jtcid_driver;

	this.driverCall = makeDriverCall();

	// makeDriverCall fetches the result into r, which only the returning block declares; void
	// calls keep the bare block.
	if (returnType != EoType.eoVoid)
		this.driverCall = 
			wrapInReturningBlock(driverCall, returnType);

	this.invokeMethodFptrAndReturn = 
		makeInvokeMethodFptrAndReturn(fptr_cache);
	// Only stored here; its effect comes later when makeSpecial or makeStatic call trackUseEntry.
	mayShareCall = 
		translator.getTranslationConfiguration().externalCallDrivers();
    }

    /**
     * Gives the effective method's signature. When the constant-pool member differs, it appends "
     * called as: " with that member's signature. Used in the comment text of generated drivers and
     * direct-call macros.
     */
    String niceFQSignature()
    {
	if (this.method == this.cpoolMethod)
	return this.method.niceFQSignature();
	else
	return this.method.niceFQSignature() + " called as: " 
 	+ this.cpoolMethod.niceFQSignature();
    }

    /**
     * Builds parameter names for generated drivers and aliases. Example: an instance method (int,
     * long) gives [self, a1, a2], and the same method declared static gives [a1, a2]. The capacity
     * narg+2 covers the receiver plus one spare.
     */
    protected Identifier[] makeDeclArguments()
    {
        int narg = method.getType().getArgumentTypes().length;
        IdentifierStack eis = new IdentifierStack(narg+2);

        if (selfish)
                eis.push(selfArg);
        for (int i = 1; i <= narg; i++) {
		eis.push(Identifier.lookup("a" + i));
        }
        return eis.toArray();
    }

    /**
     * Types parallel to makeDeclArguments: the receiver as EoType.object when selfish, then the
     * translator's target types for the Java argument types, e.g. [object, T(int), T(long)] for an
     * instance (int, long) method.
     */
    private Type[] makeDeclTypes()
    {
        TypeStack ts = new TypeStack(1);
        if (selfish)
	        ts.push(EoType.object);
        ts.push(translator.typesToTargetTypes(method.getType().getArgumentTypes()));
        return ts.toArray();
    }

    /**
     * Builds the slow path that runs the callee in the interpreter. It optionally publishes the
     * frame stack top, opens a frame of the needed slot count and stores each declared argument
     * into its slot with a type-specific setter. It then runs the interpreter on effective_mthd,
     * reads slot 0 into r for non-void methods and ends the frame. Argument types come from
     * makeDeclTypes, so index argNo lines up with declArgs[argNo].
     */
    protected Statement makeDriverCall()
    {
        	Type[] argTypes = makeDeclTypes();
		int narg = argTypes.length;
		Identifier argFixerMacro=Identifier.lookup("0");
		Identifier execSerialId=RuntimeNames.nullJVMStack;
		Expression callee = Syntax.make(0);

        	Statement args[] = null;
		if (narg > 0) {
			Identifier frame = ctx;
			Identifier seti;

			// Slot offset of the next argument; after the loop it is the frame size. Example: a
			// static (double, int) method puts a1 at slot 0 and a2 at slot 2, and opens a frame of
			// 3 slots.
			int stackPos = 0;
			Statement argsNarg[] = new Statement[narg];
			for (int argNo=0; argNo < narg; argNo++) {
				seti=RuntimeNames.javaStackFrameArraySetterFor(argTypes[argNo]);
		  		argsNarg[argNo] = new ExpressionStatement(0,
				    new MethodExpression(0,
					null,seti,
					new ExpressionStack(3).
					    push(new IdentifierExpression(0,frame)).
					    push(new IdentifierExpression(0,Identifier.lookup(""+stackPos))).
					    push(new IdentifierExpression(0,declArgs[argNo])).
					toArray()
				    )
				);
				// doubles and longs take two stack slots
				if (argTypes[argNo]==EoType.eoDouble || argTypes[argNo]==EoType.sb8)
					stackPos+=2;
				else
					stackPos++;
			}
			Identifier nstack_s=Identifier.lookup(""+stackPos);
			// The frame is opened before any setter runs, since the setters write into it.
			args =
				new StatementStack(1+narg). 
					push(new ExpressionStatement(0,
						new MethodExpression(0,
							null,JVMC_STACK_NEW_FRAME,
							new ExpressionStack(4).
								push(new IdentifierExpression(0,frame)).
								push(new IdentifierExpression(0,nstack_s)).
								push(new IdentifierExpression(0,actual_method_clint_cache)).
				                                push(new IdentifierExpression(0,effective_mthd)).
							toArray()
						)
                                 	)).
				push(argsNarg).
				toArray();
		}
		// With no receiver and no arguments the frame is opened with zero slots and nothing is
		// stored.
		if (narg == 0) {
			Identifier frame = ctx;
			Identifier narg_s = Identifier.lookup("" + narg);
			args =
				new StatementStack(1+narg). 
					push(new ExpressionStatement(0,
						new MethodExpression(0,
							null,JVMC_STACK_NEW_FRAME,
							new ExpressionStack(4).
								push(new IdentifierExpression(0,frame)).
								push(new IntExpression(0)).
								push(new IdentifierExpression(0,actual_method_clint_cache)).
				                                push(new IdentifierExpression(0,effective_mthd)).
							toArray()
						)
				        )).
					toArray();
		}
        	Statement fetchReturn =
			null;
			// The callee's result is read from slot 0 of the same frame into r, the variable
			// declared by wrapInReturningBlock.
			if (returnType != EoType.eoVoid) {
				Identifier get =
					RuntimeNames.javaStackFrameArrayGetterFor(returnType);
			  fetchReturn = 
				new ExpressionStatement(0,
				    new MethodExpression(0,
					null,get,
					new ExpressionStack(3).
					    push(new IdentifierExpression(0,ctx)).
					    push(new IntExpression(0)).
					    push(new IdentifierExpression(0,r)).
					toArray()
				    )
				);
			}
        	// Statement order matters: the frame is set up and filled before JVMC_INTERP_RUN, and
        	// the result must be fetched before JVMC_STACK_END_FRAME ends the frame.
        	CompoundStatement callblock =
			new CompoundStatement(0,
				new StatementStack(8).
					push(getSetFrameStackTopForm()).
					push(new ExpressionStatement(0,null)).
					push(args).
					push(new ExpressionStatement(0,null)).
					push(new ExpressionStatement(0,new MethodExpression(0,null,JVMC_INTERP_RUN,
                           new ExpressionStack(3).
                              push(new IdentifierExpression(0,ctx)).
                              push(new IdentifierExpression(0,actual_method_clint_cache)).
                              push(new IdentifierExpression(0,effective_mthd)).
                           toArray()))).
					push(fetchReturn).
					push(new ExpressionStatement(0,null)).
					push(new ExpressionStatement(0,
						new MethodExpression(0,
							null,JVMC_STACK_END_FRAME,
							new ExpressionStack(1).
							    push(new IdentifierExpression(0,ctx)).
							toArray()))).
				toArray()
			);
		return callblock;
    }

    /**
     * Lazily built by getSetFrameStackTopForm; it remains null when the configuration does not
     * maintain the stack, and each request then recomputes the same null.
     */
    private Statement setFrameStackTopForm = null;

    private Statement getSetFrameStackTopForm()
    {
	if (setFrameStackTopForm == null)
            this.setFrameStackTopForm = 
		computeSetFrameStackTopForm();
	return this.setFrameStackTopForm;
    }

    /**
     * Emits JVMC_GLOBALLY_SET_FRAME_STACK_TOP(ctx, prev) only when maintainStack is on; otherwise
     * returns null, and the driver call has no leading statement.
     */
    private Statement computeSetFrameStackTopForm()
    {
	if (translator.getTranslationConfiguration().maintainStack())
		return new ExpressionStatement(0,
			    new MethodExpression(0,
				null,JVMC_GLOBALLY_SET_FRAME_STACK_TOP,
				new ExpressionStack(2).
				    push(new IdentifierExpression(0,ctx)).
				    push(new IdentifierExpression(0,prev)).
				toArray()
			    )
			);
	else
		return null;
    }

    /**
     * Builds JTC_FPTR_INVOKE(return type, JTC_FUNCALL_TYPES(types), fptr,
     * JTC_FUNCALL_ARGS(required args, call args)). The types list is the calling convention's
     * required argument types followed by each declared argument type's name. It matches the
     * argument list of required cache-call arguments followed by funcallArgs. A void call is
     * followed by an explicit return and a value call is returned directly, so either way control
     * leaves the generated driver.
     */
    private final Statement makeInvokeMethodFptrAndReturn(
	Identifier inliningDriverFptr)
{
	Type[] argTypes = this.declArgTypes;
	int narg = argTypes.length;
	ExpressionStack callTypesExpressions = 
		new ExpressionStack(narg);

	callTypesExpressions.push(
		translator.getCallingConventions().getMethodRequiredArgumentTypesAsExpressions()
        );
	for (int argNo=0; argNo < narg; argNo++) {
	  Expression arg =
	    new IdentifierExpression(0,argTypes[argNo].getName());
	  callTypesExpressions.push(arg);
	}
        Expression funcall_types[] = 
	  callTypesExpressions.toArray();

        Expression fcn_call_required_arguments[] =
		translator.getCallingConventions().getCacheCallRequiredArguments();

	Statement invoke;
	// A void result is named by the descriptor type "V"; non-void results use the target type's
	// own name.
	if (returnType == EoType.eoVoid) {
	invoke = new CompoundStatement(0,
	    new StatementStack(2).
		push(
		  new ExpressionStatement(0,
		    new MethodExpression(0,
			null,JTC_FPTR_INVOKE,
			new ExpressionStack(4).
			    push(new TypeExpression(0,Type.tType("V"))).
			    push(new MethodExpression(0, 
					null,JTC_FUNCALL_TYPES,
					new ExpressionStack(1).
						push(funcall_types).
					toArray()
				)).
			    push(new IdentifierExpression(0,inliningDriverFptr)).
			    push(
				new MethodExpression(0,
				null,JTC_FUNCALL_ARGS,
				new ExpressionStack(2).
				    push(fcn_call_required_arguments).
				    push(this.funcallArgs).
				toArray())).
				toArray()
			)
		)
		).
		push(new ReturnStatement(0,null)).
		toArray()
	);

	} else {
	invoke = new ReturnStatement(0,
	      new MethodExpression(0,
		  null,JTC_FPTR_INVOKE,
		  new ExpressionStack(4).
		      push(new IdentifierExpression(0,this.returnType.getName())).
		      push(new MethodExpression(0, 
					null,JTC_FUNCALL_TYPES,
					new ExpressionStack(1).
						push(funcall_types).
					toArray()
				)).
		      push(new IdentifierExpression(0,inliningDriverFptr)).
		      push(new MethodExpression(0,
			  null,JTC_FUNCALL_ARGS,
			  new ExpressionStack(2).
				push(fcn_call_required_arguments).
			        push(this.funcallArgs).
			  toArray())).
                  toArray())
	);
	}
	return invoke;
}

    /**
     * Maps the target return type to the runtime's function-pointer type name.
     */
    private Identifier getFunctionPointerType()
    {
	return RuntimeType.toFunctionPointerTypeName(returnType);
    }

    /**
     * Wraps inner as a block that declares r of type T, initialised with JTC_NULL(T), runs inner
     * and returns r. T is rT rendered by typeString.
     */
    private  Statement wrapInReturningBlock(
		    Statement inner,
		    Type rT)
{
	Identifier jonName =
	                            Identifier.lookup("" + rT.typeString("", true, true));

	return new CompoundStatement(0,
		    new StatementStack(4).
			push(new DeclarationStatement(0,0,
			    new IdentifierExpression(0,jonName),
			    new ExpressionStack(1).push(new AssignExpression(0,
				new IdentifierExpression(0,r),
				new MethodExpression(0,
				    null,JTC_NULL,
				    new ExpressionStack(1).
					    push(new IdentifierExpression(0,jonName)).
				    toArray()
				)
			   )).
			    toArray()
			)).
			push(inner).
			push(new ExpressionStatement(0,null)).
			push(new ReturnStatement(0,new IdentifierExpression(0,r))).
		    toArray()
		);
}

/**
 * Lets a call expression pass its value through: void methods get a plain statement, others return
 * the call's result to the driver's caller.
 */
private Statement wrapAsMayBeReturnStatement(Expression value)
{
	if (returnType==EoType.eoVoid)
		return new ExpressionStatement(0,value);
	else
		return new ReturnStatement(0,value);
}

	/**
	 * Decides whether this call shares a global driver with other builders of the same method.
	 * With sharing disabled it returns without touching the flags. The first builder to see a
	 * method records itself and sets shareCall, so makeDefinition emits the global driver with a
	 * body. A later builder with the same invocation kind sets shareCall and noDriverDefinition
	 * and gets only an external declaration plus an alias. A later builder with another kind
	 * leaves both flags false and keeps a local driver.
	 */
	private void trackUseEntry(Identifier useAs)
	{
		if (mayShareCall == false) return;

		XrefMethodInvocationBuilderCacheEntry mi =
			(XrefMethodInvocationBuilderCacheEntry)driverCache.get(method);
		if (mi == null) {
			shareCall = true;
			driverCache.put(method,new 
				XrefMethodInvocationBuilderCacheEntry(
					longName,useAs));
		} else if (mi.invokedAs != useAs) {
			// nothing
		} else if (mayShareCall) {
			shareCall = true;
			noDriverDefinition = true;
		}
	}

    /**
     * Delegates with no miss driver, the form makeDrivenStatic uses.
     */
    protected Syntax makeDefinition(Statement body)
    {
    	return makeDefinition(body, null);
    }

/**
 * Defines the call alias as a single macro that expands to the system native inline macro, with no
 * driver function. Its arguments are the context argument, then the active clint variable for
 * static methods, then funcallArgs. The alias is typed by the tree Expression class. Non-void
 * methods take resultArg as an extra parameter that receives the macro's value.
 */
protected Syntax makeSytstemNativeMacroCallDefinition(
	        BinaryNativeMethodTranslator natTrans)
{
	Environment env = new Environment();
	Type[] argTypes = this.declArgTypes;
	Type rT = this.returnType;
    	ExpressionStack es = new ExpressionStack(2);
    	IdentifierStack eis= new IdentifierStack(2);
    	TypeStack ts = new TypeStack(2);

        Identifier inline_notattr_macro=
				natTrans.getSystemNativeInlineMacroName();

	es.push(RuntimeNames.contextArgumentExpression);
	eis.push(RuntimeNames.contextVariableName);
	ts.push(RuntimeType.context);

    	// Static methods get the active clint as an extra leading argument; instance calls pass
    	// only the context before funcallArgs.
    	if (method.isStatic()) 
    	{
		es.push(RuntimeNames.getActiveClintVariableExpression());
		eis.push(RuntimeNames.getActiveClintVariableName());
		ts.push(RuntimeType.clint);
	}
	else if (EoType.javaTypeToJonType(method.getClassDefinition().getType()) ==null)
		EoType.javaTypeToJonType(Type.tObject);

   	Expression[] fcn_macro_args= es.toArray();
	SourceField driver;

	// Void methods expand to the bare macro call; otherwise resultArg is assigned the macro's
	// value.
	if (rT == EoType.eoVoid) {
	  driver = new SourceField(env,null,
	      " Driver call alias",0,
	      Type.tMethod(
		  Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(oracle,aurora),ncomp),tree),Expression)),
		  new TypeStack(1).
			push(argTypes).
		  toArray()
	      ),
	      longName,
	      new IdentifierStack(1).
		  push(declArgs).
	      toArray(),
	      new IdentifierStack(0).
	      toArray(),
	      new CompoundStatement(0,
		  new StatementStack(1).
		  push(
		    new ExpressionStatement(0,
		      new MethodExpression(0,
			  null,inline_notattr_macro,
			  new ExpressionStack(2).
				push(fcn_macro_args).
			        push(this.funcallArgs).
			  toArray())
		  )).toArray()
	      )
	  );
	} else {
	  driver = new SourceField(env,null,
	      " Driver call alias",0,
	      Type.tMethod(
		  Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(oracle,aurora),ncomp),tree),Expression)),
		  new TypeStack(2).
			push(argTypes).
			push(rT).
		  toArray()
	      ),
	      longName,
	      new IdentifierStack(2).
		  push(declArgs).
		  push(resultArg).
	      toArray(),
	      new IdentifierStack(0).
	      toArray(),
	      new CompoundStatement(0,
		  new StatementStack(1).
		  push(
		    new ExpressionStatement(0,
		      new AssignExpression(0,
			  new IdentifierExpression(0,resultArg),
			  new MethodExpression(0,
			      null,inline_notattr_macro,
			      new ExpressionStack(2).
				push(fcn_macro_args).
			        push(this.funcallArgs).
			      toArray())
		      ))
		  ).
		  toArray()
	      )
	);
	}
	    	// The block holds only the macro form of driver; no C function is emitted on this
	    	// path.
	    	Syntax val[] =
	  		new Syntax[] {
			        translator.makePoundDefineMacro(driver),
			  };
		return new Block(null,val); 
}

/**
 * Wraps generated bodies into definitions. Each driver function takes the calling convention's
 * required parameters and the declared arguments, and callDriverFuncName names it for longName in
 * the current class. In shared mode, a global driver, or only its external declaration, also takes
 * pool_index, and the alias passes the literal POOL_INDEX. Otherwise it emits a local driver, an
 * optional miss driver and an alias macro that calls the driver with no pool index. missBody is
 * read only in that branch.
 */
protected Syntax makeDefinition(Statement body, Statement missBody)
{
	Environment env = new Environment();
	Type[] argTypes = this.declArgTypes;
	Type rT = this.returnType;
	Statement stmt = null;

	Identifier driverName = translator.getNameMapper().callDriverFuncName(longName,currentTranslatedClass.getClassDefinition());
	CallingConventions cc =translator.getCallingConventions();
	Type mrts[] = cc.getMethodRequiredArgumentTypes();
	Identifier methodRequiredArgumentName[] = cc.getMethodRequiredArgumentNames();
	Expression dcrA[]=cc.getJtcToJtcCallRequiredArguments();
	Statement body1=null;

	// noDriverDefinition is only ever set together with shareCall, so it is tested only here, and
	// in that case body is never read; makeDrivenStatic relies on this when it passes null.
	if (shareCall) {
		SourceField driver;
		if (noDriverDefinition) {
	  		driver = new SourceField(env,null,
	      			"\nexternal decl for driver "+ niceFQSignature()+"\n",0,
	      			Type.tMethod(
		  			rT,
		  			new TypeStack(3).
				  		push(mrts).
				  		push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(oracle,aurora),ncomp),jvmc),ub2))).
				  		push(argTypes).
		  			toArray()
	      			),
	      			driverName,
	      			new IdentifierStack(3).
		  			push(methodRequiredArgumentName).
		  			push(pool_index).
		  			push(declArgs).
	      			toArray(),
	      			new IdentifierStack(0).
	      			toArray(),
	      			null
	  			);
		} else {
	  		driver = new SourceField(env,null,
				"\nGlobal driver for method "+ niceFQSignature()+"\n",0,
				Type.tMethod(
					rT,
					new TypeStack(3).
						push(mrts).
						push(Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(oracle,aurora),ncomp),jvmc),ub2))).
						push(argTypes).
					toArray()
				),
				driverName,
				new IdentifierStack(3).
					push(methodRequiredArgumentName).
					push(pool_index).
					push(declArgs).
				toArray(),
				new IdentifierStack(0).
				toArray(),
				new CompoundStatement(0,
					new StatementStack(1).
					push(body).
					toArray()
				)
	  		);
		}
		// The alias macro is named longName and forwards the JtcToJtc required arguments, this
		// entry's POOL_INDEX and funcallArgs to the named driver, returning its value.
		SourceField sharedDriver = 
			new SourceField(env,null,
			" Shared driver call alias",0,
			Type.tMethod(
		  		rT,
		  		new TypeStack(1).
					push(argTypes).
		  			toArray()
			),
	      		longName,
	      		new IdentifierStack(1).
		  		push(declArgs).
		  		toArray(),
	      		new IdentifierStack(0).
	      		toArray(),
	      		new CompoundStatement(0,
		  		new StatementStack(1).
		  		push(
		    			new ReturnStatement(0,new MethodExpression(0,
			  			null,driverName,
			  			new ExpressionStack(3).
				    			push(dcrA).
				    		push(new IdentifierExpression(0,POOL_INDEX)).
                                    			push(this.funcallArgs).
			  	toArray()))
		  		).
		  			toArray()
		  		)
			);

	    	// Macro first, then the global driver or its declaration.
	    	Syntax val[] =
	  		new Syntax[] {
			  translator.makePoundDefineMacro(sharedDriver),
			  driver,
			  };
		return new Block(null,val); 
	} 

		SourceField driver = new SourceField(env,null,
		    "\nLocal driver for method "+ niceFQSignature()+"\n",8,
		    Type.tMethod(
			rT,
			new TypeStack(2).
				push(mrts).
				push(argTypes).
			toArray()
		    ),
		    driverName,
		    new IdentifierStack(2).
			push(methodRequiredArgumentName).
			push(declArgs).
		    toArray(),
		    new IdentifierStack(0).
		    toArray(),
		    new CompoundStatement(0,
			new StatementStack(1).
			  push(body).
			toArray()
		    )
		  );

		SourceField missDriver = null; 
	// The miss driver has the driver's signature and is named by callDriverMissFuncName; the
	// driver body reaches it through makeCallMissDriverStmt.
	if (missBody!=null) {
		  missDriver = 
		  new SourceField(env,null,
		    "\nLocal miss-driver for method "+ niceFQSignature()+"\n",8,
		    Type.tMethod(
			rT,
			new TypeStack(2).
				push(mrts).
				push(argTypes).
			toArray()
		    ),
		    translator.getNameMapper().callDriverMissFuncName(longName, currentTranslatedClass.getClassDefinition()),
		    new IdentifierStack(2).
			push(methodRequiredArgumentName).
			push(declArgs).
		    toArray(),
		    new IdentifierStack(0).
		    toArray(),
		    new CompoundStatement(0,
			new StatementStack(1).
			  push(missBody).
			toArray()
		    )
		  );
		}	

	// Alias for the local driver, with the same two macro shapes as the system native alias. It
	// calls driverName with the JtcToJtc required arguments and funcallArgs, and assigns to
	// resultArg for non-void methods.
	SourceField natdriver;
	if (rT == EoType.eoVoid) {
	  natdriver = new SourceField(env,null,
	      " Driver call alias",0,
	      Type.tMethod(
		  Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(oracle,aurora),ncomp),tree),Expression)),
		  new TypeStack(1).
			push(argTypes).
		  toArray()
	      ),
	      longName,
	      new IdentifierStack(1).
		  push(declArgs).
	      toArray(),
	      new IdentifierStack(0).
	      toArray(),
	      new CompoundStatement(0,
		  new StatementStack(1).
		  push(
		    new ExpressionStatement(0,
		      new MethodExpression(0,
			  null,driverName,
			  new ExpressionStack(2).
				push(dcrA).
				push(funcallArgs).
			  toArray())
		  )).toArray()
	      ));
	} else {
	  natdriver = new SourceField(env,null,
	      " Driver call alias",0,
	      Type.tMethod(
		  Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(oracle,aurora),ncomp),tree),Expression)),
		  new TypeStack(2).
			push(argTypes).
			push(rT).
		  toArray()
	      ),
	      longName,
	      new IdentifierStack(2).
		  push(declArgs).
		  push(resultArg).
	      toArray(),
	      new IdentifierStack(0).
	      toArray(),
	      new CompoundStatement(0,
		  new StatementStack(1).
		  push(
		    new ExpressionStatement(0,
		      new AssignExpression(0,
			  new IdentifierExpression(0,resultArg),
			  new MethodExpression(0,
			      null,driverName,
			      new ExpressionStack(2).
				push(dcrA).
				push(funcallArgs).
			      toArray())
		      ))
		  ).
		  toArray()
	      ));
	}

	    	// Emission order is macro, miss driver, driver, so the miss driver is defined before
	    	// the driver body that calls it; when there is no miss body the slot holds null.
	    	Syntax val[] =
	  		new Syntax[] {
			  translator.makePoundDefineMacro(natdriver),
			  missDriver,
			  driver,
	    		  };
		return new Block(null,val); 
}


/**
 * Builds the alias for a directly translated system native method. The translated native body is
 * prefixed with a declaration that binds current_class to the cached active clint of the called
 * method's class. The result becomes the body of a macro named longName. Returns null when the
 * class cannot be found in the constant pool, letting makeDrivenStatic fall back to a normal
 * driver.
 */
protected Syntax makeSystemNativeDriverDefinition(Statement body)
{
	BatchEnvironment env = translator.getEnv(); 
	Type[] argTypes = this.declArgTypes;
	Type rT = this.returnType;
	Statement stmt = null;

	Identifier driverName = translator.getNameMapper().callDriverFuncName(longName,currentTranslatedClass.getClassDefinition());
	CallingConventions cc =translator.getCallingConventions();
	Type mrts[] = cc.getMethodRequiredArgumentTypes();
	Identifier methodRequiredArgumentName[] = cc.getMethodRequiredArgumentNames();
	Expression dcrA[]=cc.getJtcToJtcCallRequiredArguments();


	FieldDefinition decl =  calledTranslatedMethod.buildMethodDeclaration();
	decl.setName(driverName);
	// The clint lookup must succeed before anything is emitted; a failure is printed and reported
	// as null.
	Expression value = buildClintLookupForm(driverName);
	
	if (value == null) {
        	System.out.println("-- failed to provide fast direct call to system method: " + decl);
		return null;
	}
	
	Expression rvalue = value;
    	Expression dcrA2[]=copyReplaceLast(dcrA,rvalue);
		SourceField driver;

		// current_class is declared ahead of body, so the native body can refer to the called
		// class.
		Statement getFirstArg =
			new DeclarationStatement( 0, 0,
			  new IdentifierExpression(0,jtc_clint),
			  new ExpressionStack(1).push(
                                new AssignExpression(0,
			  new IdentifierExpression(0,current_class),
			    value
			  )).toArray()
			);

		body=new CompoundStatement(0,
		   	new StatementStack(2).
				push(getFirstArg).
				push(body).
			toArray()
		   );	
	
	// Non-void aliases take resultArg as an extra parameter.
	if (rT == EoType.eoVoid) {
	  driver = new SourceField(env,null,
	      " System native call driver alias",8,
	      Type.tMethod(
		  rT,
		  new TypeStack(1).
			push(argTypes).
		  toArray()
	      ),
	      longName,
	      new IdentifierStack(1).
		  push(declArgs).
	      toArray(),
	      new IdentifierStack(0).
	      toArray(),
	      new CompoundStatement(0,
		  new StatementStack(1).
		  push(body).
		  toArray()
	      )
	  );
	} else {
	  driver = new SourceField(env,null,
	      " System native call driver alias",8,
	      Type.tMethod(
		  rT,
		  new TypeStack(2).
			push(argTypes).
			push(rT).
		  toArray()
	      ),
	      longName,
	      new IdentifierStack(2).
		  push(declArgs).
		  push(resultArg).
	      toArray(),
	      new IdentifierStack(0).
	      toArray(),
	      new CompoundStatement(0,
		  new StatementStack(1).
		  push(body).
		  toArray()
	      )
	   );
	}

	    	Syntax val[] =
	  		new Syntax[] {
			        translator.makePoundDefineMacro(driver),
			  };
		return new Block(null,val); 
}

/**
 * Builds the call from a driver into its miss driver, passing the JtcCall required arguments and
 * funcallArgs. For non-void methods the miss driver's result is returned. The dispatch drivers use
 * it as the statement after the cache-hit block.
 */
protected Statement makeCallMissDriverStmt()
{
	Identifier missDriverName = translator.getNameMapper().callDriverMissFuncName(longName,currentTranslatedClass.getClassDefinition());
	CallingConventions cc = translator.getCallingConventions();
	Expression dcrA[]=cc.getJtcCallRequiredArguments();
	return wrapAsMayBeReturnStatement(new MethodExpression(0,
                null,missDriverName,
                new ExpressionStack(2).
                	push(dcrA).
                        push(funcallArgs).
                toArray()));
}

// Virtual call 

private static int defaultInlineCacheArity = InlineCache.PIC_SIZE;

/**
 * Receiver-cache initialiser for methods declared by classes other than java.lang.Object and
 * java.lang.Class; the next one serves those two.
 */
private static Identifier
initObjReceiverCacheMacro = 
	Identifier.lookup("JTC_INIT_DRIVER_OBJ_RECEIVER_CACHE");
private static Identifier
initReceiverCacheMacro = 
	Identifier.lookup("JTC_INIT_DRIVER_RECEIVER_CACHE");
 
// Dispatching 

public Syntax makeDispatchingWithInlineCache(
		int arity, 
		Identifier drivenCall, 
		Expression idxAttribute)
 {
	// Builds virtual or interface dispatch through a polymorphic inline cache. The driver checks
	// the receiver for null, sets up the receiver cache and searches PIC number cacheArg under the
	// method's long name. On a hit it invokes the cached function pointer and returns; on a miss
	// it falls through to the miss driver. The miss driver resolves the target with drivenCall and
	// runs it in the interpreter if it is interpreted. Otherwise it loads the native function
	// pointer, stores it in the PIC and invokes it. idxAttribute, which makeInterface passes as
	// null, is emitted as the miss driver's fourth statement.
	Identifier searchCache = Identifier.lookup("JVMC_SEARCH_PIC_N");
	Identifier cacheMacroName = Identifier.lookup("JVMC_STORE_PIC_N");
	// One PIC number is allocated per call and used both by the search in the driver and by the
	// store in the miss driver, so a store fills the cache the next search reads.
	Expression cacheArg = Syntax.make(inlineCache.allocatePIC());
	Identifier initMacro = null;
	Identifier def_driver_cache_attr= JVMC_DEF_DRIVER_RECEIVER_CACHE_ATTRIBUTES;

        Identifier cls=method.getClassDeclaration().getName();
	// Methods declared by Object or Class use the plain initialiser; other declaring classes use
	// the object variant. Names are compared by identity.
	if ((cls==Constants.idJavaLangObject)||(cls==Constants.idJavaLangClass))
		initMacro=initReceiverCacheMacro;
	else
                initMacro = initObjReceiverCacheMacro;
	return makeDefinition(
				new CompoundStatement(0,
				    new StatementStack(4).
					push(
					     new ExpressionStatement(0,
						new MethodExpression(0,
						  null,JVMC_OBJECT_IS_NOT_NULL,
						  new ExpressionStack(2).
						    push(new IdentifierExpression(0,ctx)).
						    push(new IdentifierExpression(0,self)).
						  toArray()
						)
					    )).
					push(
					  new CompoundStatement(0,
						new StatementStack(6+1).
							push(new DeclarationStatement(0,0,
								new IdentifierExpression(0,jtc_class),
								new ExpressionStack(1).push(
				        			    new AssignExpression(0,
								    	      new IdentifierExpression(0,self_class),
				        					new IntExpression(0))
								).toArray()
							)).
							push(new ExpressionStatement(0,
							   new MethodExpression(0,
							   null,def_driver_cache_attr,
							   new ExpressionStack(1).
							      push(new IdentifierExpression(0,fptr_t)).
							   toArray()
							))).
							push(new DeclarationStatement(0,0,
								new IdentifierExpression(0,jtc_clint),
								new ExpressionStack(1).push(
				        			    new AssignExpression(0,
								    	      new IdentifierExpression(0,actual_method_clint_cache),
				        					     new IntExpression(0))
								).toArray()
							)).
						    push(
							new ExpressionStatement(0,
							  new MethodExpression(0,null,JTC_DEFINE_PIC,
							  new ExpressionStack(2).
							    push(new IdentifierExpression(0,fptr_t)).
							    push(Syntax.make(arity)).
							  toArray()
							))
						    ).
						    push(
							new ExpressionStatement(0,
							 new MethodExpression(0,null,initMacro,
							 new ExpressionStack(2).
							      push(new IdentifierExpression(0,self)).
							      push(new IdentifierExpression(0,self_class)).
							 toArray())) 
						    ).
						    push(
							new ExpressionStatement(0,
							 new MethodExpression(0,null,searchCache,
							 new ExpressionStack(2).
							    push(cacheArg).
							    push(Syntax.make(longName.toString())).
							 toArray()))
						    ).
                                                    push(
							new IfStatement(0,
							  new MethodExpression(0,null,JVMC_PIC_HIT,
							  new ExpressionStack(0).
							  toArray()
					  		  ),
							  new CompoundStatement(0,
								new StatementStack(3).
								      push(new ExpressionStatement(0,new MethodExpression(0,null,JTC_TRACE_PIC_HIT,new ExpressionStack(0).toArray()))).
								      push(invokeMethodFptrAndReturn).
								      push(new ExpressionStatement(0,null)).
								      toArray()
							  ),
							 null) 
                                                    ).
						    toArray()//end block
					)).
					push(
					     	makeCallMissDriverStmt()
					).
					push(
					    new ExpressionStatement(0,null)
					).
				    toArray()
				),
				// miss-driver body
				new CompoundStatement(0,
					new StatementStack(6+4).
					  push(new DeclarationStatement(0,0,
						new IdentifierExpression(0,jtc_method),
						new ExpressionStack(1).push(new IdentifierExpression(0,effective_mthd)).
						toArray()
					  )).
					  push(new DeclarationStatement(0,0,
						new TypeExpression(0,Type.tType("Z")),
						new ExpressionStack(1).push(new IdentifierExpression(0,is_java)).
						toArray()
					  )).
					  push(new DeclarationStatement(0,0,
						new IdentifierExpression(0,jtc_class),
				    		new ExpressionStack(1).push(
				        		new AssignExpression(0,
				        			new IdentifierExpression(0,self_class),
				        			new IntExpression(0))
				    		).toArray()
					    )).
					  push(
					     	new ExpressionStatement(0,idxAttribute)
					  ).
					  push(new ExpressionStatement(0,
						new MethodExpression(0,null,def_driver_cache_attr,
						new ExpressionStack(1).
                                                        		push(new IdentifierExpression(0,fptr_t)).
						toArray()
					))).
					push(new DeclarationStatement(0,0,
						new IdentifierExpression(0,jtc_clint),
						new ExpressionStack(1).push(
				        			    new AssignExpression(0,
								    	      new IdentifierExpression(0,actual_method_clint_cache),
				        				     new IntExpression(0))
								).toArray()
					  )).
					 push(new ExpressionStatement(0,
                                        new MethodExpression(0,null,initMacro,
                                        new ExpressionStack(2).
                                         push(new IdentifierExpression(0,self)).
					 push(new IdentifierExpression(0,self_class)).
					 toArray())
					)).
						    push(
							new ExpressionStatement(0,
							 new MethodExpression(0,null,drivenCall,
							 new ExpressionStack(4).
							      push(new IdentifierExpression(0,shareCall?pool_index:POOL_INDEX)).
                                                              push(new IdentifierExpression(0,effective_mthd)).
                                                              push(new IdentifierExpression(0,selfArg)).
							      push(new IdentifierExpression(0,offset)).
							 toArray()))
						    ).
					push(new ExpressionStatement(0,
					  new MethodExpression(0,null,JTC_INTERPRETED_METHOD_P,
					  new ExpressionStack(3).
					    push(new IdentifierExpression(0,ctx)).
					    push(new IdentifierExpression(0,effective_mthd)).
					    push(new IdentifierExpression(0,is_java)).
					    toArray()
					))).	
					  push(new IfStatement(0,
					    new IdentifierExpression(0,is_java),
					    new CompoundStatement(0,
						new StatementStack(1).
						  push(driverCall).
						  toArray()
					    ),
					    new CompoundStatement(0,
						new StatementStack(4+1).
						  push(new DeclarationStatement(0,0,
							new IdentifierExpression(0,ub4),
							new ExpressionStack(1).push(
				    				new AssignExpression(0,
				    					new IdentifierExpression(0,idx),
				    					new MethodExpression(0,null,JTC_TRANSLATED_METHOD_INDEX,
				    						new ExpressionStack(2).
									   	 push(new IdentifierExpression(0,ctx)).
									   	push(new IdentifierExpression(0,effective_mthd)).
									    toArray()))
								    ).toArray()
						)).
						push(new ExpressionStatement(0,
                                                    new MethodExpression(0,null,JTC_SET_NATIVE_METHOD_FPTR,
                                                     new ExpressionStack(3).
                                                    		push(new IdentifierExpression(0,actual_method_clint_cache)).
                                                                push(new IdentifierExpression(0,idx)).
                                                                push(new IdentifierExpression(0,fptr_cache)).
                                                     toArray())
                                                )).
						  push(
                                                         new ExpressionStatement(0,
                                                             new MethodExpression(0,null,cacheMacroName,
                                                             new ExpressionStack(1).
                                                             push(cacheArg).
                                                         toArray())
                                                )).
						push(invokeMethodFptrAndReturn).
						push(new ExpressionStatement(0,null)).
					    toArray()
					    )
					  )).
					toArray()
				    )
			);
}

/**
 * Same driver and miss-driver shape as the inline-cache dispatch, but keyed by vtblOffset.
 * JTC_SEARCH_VTBL tests the slot, and JTC_USE_VTBL_ENTRY loads it on a hit. The miss driver stores
 * the resolved function pointer with JTC_STORE_VTBL. No PIC number is allocated.
 */
public Syntax
makeDispatchingWithVtbl(
		Identifier drivenCall, 
		int vtblOffset)
 {
	Identifier searchCache = JTC_SEARCH_VTBL;
	Identifier initMacro = null;
	Identifier def_driver_cache_attr= JVMC_DEF_DRIVER_VTBL_CACHE_ATTRIBUTES;

        // Same choice of receiver-cache initialiser as for inline caches.
        Identifier cls=method.getClassDeclaration().getName();
	if ((cls==Constants.idJavaLangObject)||(cls==Constants.idJavaLangClass))
		initMacro=initReceiverCacheMacro;
	else
                initMacro = initObjReceiverCacheMacro;
	return makeDefinition(
				new CompoundStatement(0,
				    new StatementStack(4).
					push(
					     new ExpressionStatement(0,
						new MethodExpression(0,
						  null,JVMC_OBJECT_IS_NOT_NULL,
						  new ExpressionStack(2).
						    push(new IdentifierExpression(0,ctx)).
						    push(new IdentifierExpression(0,self)).
						  toArray()
						)
					    )).
					push(
					  new CompoundStatement(0,
						new StatementStack(4).
							  push(
							     new ExpressionStatement(0,
								new MethodExpression(0,
								  null,def_driver_cache_attr,
								  new ExpressionStack(1).
								    push(new IdentifierExpression(0,fptr_t)).
								   toArray()
								))
							  ).
                                                          push(
                                                                    new ExpressionStatement(0,
                                                                    new MethodExpression(0,null,initMacro,
                                                                    new ExpressionStack(2).
                                                                      push(new IdentifierExpression(0,self)).
                                                                      push(new IdentifierExpression(0,self_class)).
                                                                      toArray())
                                                                     )).
							  push(
								new ExpressionStatement(0,
								 new MethodExpression(0,null,searchCache,
								 new ExpressionStack(1).
								       push(Syntax.make(vtblOffset)).
								    toArray()))
						    		).
						    	 push(
						    		new IfStatement(0,
                                                        			new MethodExpression(0,null,JVMC_PIC_HIT,
									  new ExpressionStack(0).
									  toArray()
					  				 ),
                                                        		new CompoundStatement(0,
									new StatementStack(3).
										      push(
											     new ExpressionStatement(0,
												new MethodExpression(0,
								  				  null,JTC_USE_VTBL_ENTRY,
								  				  new ExpressionStack(1).
								 				   push(new IdentifierExpression(0,actual_method_clint_cache)).
								   				toArray()
								)
							  )).
									      push(invokeMethodFptrAndReturn).
									      push(new ExpressionStatement(0,null)).
									      toArray()
								  ),
							 null) 
                                                    		).
						    toArray()//end block
					)).
					push(
					     	makeCallMissDriverStmt()
					).
					push(
					    new ExpressionStatement(0,null)
					).
				    toArray()
				),
				// miss-driver body
				new CompoundStatement(0,
					new StatementStack(9).
					  push(new DeclarationStatement(0,0,
						new IdentifierExpression(0,jtc_method),
						new ExpressionStack(1).push(new IdentifierExpression(0,effective_mthd)).
						toArray()
					  )).
					  push(new DeclarationStatement(0,0,
						new TypeExpression(0,Type.tType("Z")),
						new ExpressionStack(1).push(new IdentifierExpression(0,is_java)).
						toArray()
					  )).
					  push(new ExpressionStatement(0,
						new MethodExpression(0,null,JVMC_DEF_DRIVER_RECEIVER_CACHE_ATTRIBUTES,
						new ExpressionStack(1).
                                                        			push(new IdentifierExpression(0,fptr_t)).
						toArray()
					))).
					push(new DeclarationStatement(0,0,
						new IdentifierExpression(0,jtc_clint),
						new ExpressionStack(1).push(
				        			    new AssignExpression(0,
								    	      new IdentifierExpression(0,actual_method_clint_cache),
				        				     new IntExpression(0))
								).toArray()
					  )).
					  push(new DeclarationStatement(0,0,
						new IdentifierExpression(0,jtc_class),
				    		new ExpressionStack(1).push(
				        		new AssignExpression(0,
				        			new IdentifierExpression(0,self_class),
				        			new IntExpression(0))
				    		).toArray()
					    )).
					  push(
					     	new ExpressionStatement(0,
                                                          	new MethodExpression(0,null,initMacro,
                                                                new ExpressionStack(2).
                                                                      push(new IdentifierExpression(0,self)).
                                                                      push(new IdentifierExpression(0,self_class)).
                                                                      toArray())
                                                         )
					  ).
					  push(
						new ExpressionStatement(0,
						 new MethodExpression(0,null,drivenCall,
						 new ExpressionStack(4).
						      push(new IdentifierExpression(0,shareCall?pool_index:POOL_INDEX)).
                                                 push(new IdentifierExpression(0,effective_mthd)).
                                                 push(new IdentifierExpression(0,selfArg)).
						      push(new IdentifierExpression(0,offset)).
						    toArray()))
						    ).
					push(new ExpressionStatement(0,
					  new MethodExpression(0,null,JTC_INTERPRETED_METHOD_P,
					  new ExpressionStack(3).
					    push(new IdentifierExpression(0,ctx)).
					    push(new IdentifierExpression(0,effective_mthd)).
					    push(new IdentifierExpression(0,is_java)).
					    toArray()
					))).	
					  push(new IfStatement(0,
					    new IdentifierExpression(0,is_java),
					    new CompoundStatement(0,
						new StatementStack(1).
						  push(driverCall).
						  toArray()
					    ),
					    new CompoundStatement(0,
						new StatementStack(4+1).
						  push(new DeclarationStatement(0,0,
							new IdentifierExpression(0,ub4),
							new ExpressionStack(1).push(
				    				new AssignExpression(0,
				    					new IdentifierExpression(0,idx),
				    					new MethodExpression(0,null,JTC_TRANSLATED_METHOD_INDEX,
				    						new ExpressionStack(2).
									   	 push(new IdentifierExpression(0,ctx)).
									   	push(new IdentifierExpression(0,effective_mthd)).
									    toArray()))
								    ).toArray()
						)).
						push(new ExpressionStatement(0,
                                                    new MethodExpression(0,null,JTC_SET_NATIVE_METHOD_FPTR,
                                                     new ExpressionStack(3).
                                                    		push(new IdentifierExpression(0,actual_method_clint_cache)).
                                                                push(new IdentifierExpression(0,idx)).
                                                                push(new IdentifierExpression(0,fptr_cache)).
                                                     toArray())
                                                )).
						push(
                                                             new ExpressionStatement(0,
                                                                 new MethodExpression(0,null,JTC_STORE_VTBL,
								       		new ExpressionStack(1).push(Syntax.make(vtblOffset)).
								       		toArray()))).
						  push(invokeMethodFptrAndReturn).
						push(new ExpressionStatement(0,null)).
					    toArray()
					    )
					  )).
					toArray()
				    )
			);
}

	/**
	 * Runtime macro that resolves a virtual target; the dispatch miss drivers call it with the
	 * pool index, effective_mthd, the receiver and offset.
	 */
	private static Identifier GET_VIRTUAL = 
		Identifier.lookup("JTC_GET_VIRTUAL_METHOD_INTEROP");


/**
 * Prefers vtable dispatch when all of these hold: the configuration enables vtables, the called
 * method is an InstanceMethod, its class's table is valid and the method has a slot. Every other
 * case uses an inline cache of default arity. That cache's index attribute defines the
 * method-table offset cache from offset.
 */
public Syntax
makeVirtual()
 {
	if (translator.getTranslationConfiguration().useVtbls()) {
		// This local shadows the method field and holds the called TranslatedMethod.
		TranslatedMethod method = this.calledTranslatedMethod;
		if ((method != null) && (method instanceof InstanceMethod)) {
			InstanceMethod im = (InstanceMethod)method;
			TranslatedClass tc = im.getTranslatedClass();
			// ensureVirtualMethodTable runs before getVirtualTable reads the table; a null or
			// invalid table falls through to the inline cache.
			tc.ensureVirtualMethodTable(this.translator);
			MethodTable tbl = tc.getVirtualTable();
			if ((tbl != null )&&(tbl.isValid())) {
				int offset = im.getVirtualTableOffset();
				// An offset of -1 means no vtable slot, so inline-cache dispatch is used.
				if (offset != -1) {
			  		return (makeDispatchingWithVtbl(GET_VIRTUAL,offset));
				}
			}
		}
	}

	// shareCall is set only by trackUseEntry, which only makeSpecial and makeStatic call, so the
	// dispatch miss drivers built here pass the literal POOL_INDEX.
	return(makeDispatchingWithInlineCache(
		defaultInlineCacheArity,
		GET_VIRTUAL,
		new MethodExpression(
			0,null,define_method_mtbl_offset_cache,
			new ExpressionStack(1).
			  push(new IdentifierExpression(0,offset)).
			toArray()
		    )
	    ));
 }

	/**
	 * Runtime macro resolving an interface target, passed to inline-cache dispatch as drivenCall.
	 */
	private static Identifier GET_INTERFACE = 
		Identifier.lookup("JTC_GET_INTERFACE_METHOD_INTEROP");

/**
 * Interface calls always use an inline cache of default arity and supply no index attribute.
 */
public Syntax
makeInterface() 
 {
    return(makeDispatchingWithInlineCache(
    	defaultInlineCacheArity,
    	GET_INTERFACE,
    	null
    ));
 }

 //
 // Static
 //
 private final boolean sameClassMethodCall()
 {
 	// True when the effective method's class is the class being translated; class definitions are
 	// compared by identity.
 	return(currentTranslatedClass.getClassDefinition() == method.getClassDefinition());
 }

/**
 * Logs the fallback through the translator's output, then emits a driven static call in place of a
 * direct one.
 */
private Syntax
makeDrivenStaticAsFailureOfMakeDirectStatic(Identifier invocationType)
{
  	translator.output("XrefMethodInvocationBuilderCache: fail "
	    +"with direct static call\n  switch to driven static"
	    +" : " + this.calledTranslatedMethod);
	return this.makeDrivenStatic(invocationType);
}

/**
 * Finds the class declaring the called method in the current class's binary constant pool and asks
 * the Java constant pool for a cache slot for that class's clint. Returns
 * JTC_GET_CACHED_ACTIVE_CLINT(classref, cacheIdx), or null when the class has no constant-pool
 * index. currentTranslatedClass must be a BinaryTranslatedClass, or the cast throws
 * ClassCastException.
 */
private Expression buildClintLookupForm(Identifier invocationType)
{ 
	// fast clint lookup of the called method's class through the constant pool
 	BatchEnvironment b = translator.getEnv();

	BinaryTranslatedClass src = ((BinaryTranslatedClass)this.currentTranslatedClass);

	JavaConstantPool jcpool = src.getJavaConstantPool();

	ClassDeclaration caller_classDecl =  
	    this.calledTranslatedMethod.getMethod().getClassDeclaration();
	// A negative index means the class could not be indexed, so no fast lookup form exists.
	int classref = jcpool.getBinaryConstantPool().indexObject(caller_classDecl,b);
	if (classref < 0) {
		 return null;
	}
	int cacheIdx = jcpool.buildClintLookupForm(
		this.currentTranslatedClass,
		classref);
	return new MethodExpression(0,
		null,JTC_GET_CACHED_ACTIVE_CLINT,
		new ExpressionStack(2).
		    push(Syntax.make(classref)).
		    push(Syntax.make(cacheIdx)).
		toArray()
		);
}

/**
 * Emits a macro alias that calls the target's translated C function by name, with no driver.
 * Within the same class the JtcToJtc required arguments pass unchanged. Across classes the
 * function is declared and the last required argument is replaced by the cached clint lookup of
 * the target's class. If that lookup cannot be built, the call falls back to a driven static.
 */
private Syntax makeDirectStatic(Identifier invocationType)
{
	BatchEnvironment b = translator.getEnv();
	Identifier nativeName = 
            translator.getNameMapper().functionName(this.method);
	Expression dcrA[]=
	    translator.getCallingConventions().getJtcToJtcCallRequiredArguments();
	// Non-void aliases take resultArg after the declared arguments, and the call's value is
	// assigned to it.
	Identifier args[] = (this.returnType==EoType.eoVoid) ? this.declArgs:
		new IdentifierStack(this.declArgs.length+1).
		      push(this.declArgs).
		      push(resultArg).
		toArray();
	if (this.sameClassMethodCall()) {
		UnaryExpression expr =new MethodExpression(0,null,nativeName,
                        	new ExpressionStack(2).
                    			push(dcrA).
					push(this.funcallArgs).
					toArray()
             			);
		if (this.returnType != EoType.eoVoid) {
			expr = new AssignExpression(0,
			   new IdentifierExpression(0,resultArg),
			   expr);
		}
		return translator.makePoundDefineMacro(
			"Local direct call " + method,
			longName, args, expr);
	} 

	// Across classes the callee needs a declaration under its native name, emitted ahead of the
	// macro.
	FieldDefinition decl = 
		this.calledTranslatedMethod.buildMethodDeclaration();
	decl.setName(nativeName);

	Expression classExpression = buildClintLookupForm(nativeName);

	
	if (classExpression == null) {
		// hand back DrivenStatic on failure 
		return this.makeDrivenStaticAsFailureOfMakeDirectStatic(
			invocationType);
	} 

	// The last JtcToJtc required argument is swapped for the target class's clint expression in a
	// new array; dcrA itself is not modified.
	Expression dcrA2[] = copyReplaceLast(dcrA,classExpression);
	UnaryExpression stmt =  new MethodExpression(0,
                        null,nativeName,
                        new ExpressionStack(2).
                    		push(dcrA2).push(this.funcallArgs).
                    toArray()
             );
	if (this.returnType != EoType.eoVoid) {
		stmt = new AssignExpression(0,
			   new IdentifierExpression(0,resultArg),
			   stmt);
	}
	Syntax macro = translator.makePoundDefineMacro(
		"Direct call to " +niceFQSignature(),
		longName, args, stmt);
 	Syntax val[] =
		new Syntax[] {
			decl,
			macro,
	    	  };

	return new Block(null,val); 
}

/**
 * Returns a new array equal to v except its last element, which is subst; e.g. [a, b, c] with s
 * gives [a, b, s]. v must be non-empty: with length 0 the final store goes to index -1 and throws
 * ArrayIndexOutOfBoundsException.
 */
private final static Expression[] copyReplaceLast(Expression[] v, Expression subst)
{
	int n = v.length;
	Expression[] cpy = new Expression[n];
	// don't copy last, it is replaced
	n--;
	for (int i = 0; i < n; i++)
		cpy[i] = v[i];
	cpy[n] = subst;
	return cpy;
}

/**
 * Emits a cached driver for static and special calls. With inlined code and a system native
 * target, a direct native alias is tried first and used when non-null. Otherwise the driver checks
 * the receiver for instance methods, and if the MIC function-pointer cache hits, invokes it and
 * returns. On a miss it resolves the target with invocationType and runs it in the interpreter if
 * it is interpreted. Otherwise it sets fptr_cache from the native method index, loads the MIC
 * cache from it and invokes it.
 */
private Syntax makeDrivenStatic(Identifier invocationType)
{
	if (this.translator.getTranslationConfiguration().inlineCode()) {
		BinaryNativeMethodTranslator btm = 
			new BinaryNativeMethodTranslator(calledTranslatedMethod,false); 
		if (btm.isSystemNativeMethod()) {
		    System.out.println("-- isSystemNativeMethod : " 
			+ this.method);

			Syntax direct = 
		   	   this.makeDirectSystemNative(btm);
			if (direct != null) {
				return direct;
			}

		    // on failure use plain old call driver
		}
			
	}
	
	int miCount = 0;
	miCount = inlineCache.allocateMIC();
	CompoundStatement block = null;
        // The same MIC number is used for the hit test and for loading the cache, so a miss fills
        // the cache the next call tests.
        Expression fcn_call_mic =
	  	Syntax.make(inlineCache.allocateMIC());
	ExpressionStatement store_where_ut_driver_expr=null;
	// Static calls have no receiver, so the null check is left out and a null statement takes its
	// place.
	if (selfish) {
		store_where_ut_driver_expr=
		new ExpressionStatement(0,
                      new MethodExpression(0,
                        null,JVMC_OBJECT_IS_NOT_NULL,
                        new ExpressionStack(2).
                            push(new IdentifierExpression(0,ctx)).
                            push(new IdentifierExpression(0,selfArgDefault)).
                        toArray()
                      )
                    );
	}
	// With noDriverDefinition block stays null and makeDefinition emits only the declaration and
	// alias.
	if(!noDriverDefinition) {
	    block = 
	    	new CompoundStatement(0,
		 new StatementStack(4).
		  push(store_where_ut_driver_expr).
		  push(new ExpressionStatement(0,null)).
		  push(new CompoundStatement(0,
			new StatementStack(2).
			      push(new ExpressionStatement(0,
			       new MethodExpression(0,
				 null,JVMC_DEF_DRIVER_FPTR_CACHE,
				 new ExpressionStack(1).
				     push(fcn_call_mic).
				 toArray()
				))).
			      push(new IfStatement(0,
				  new MethodExpression(0,
				  null,JVMC_HIT_DRIVER_FPTR_CACHE,
				  new ExpressionStack(0).
				  toArray()
				  ),
				  new CompoundStatement(0,
					new StatementStack(3).
					      push(
						new ExpressionStatement(
						  0,
						  new MethodExpression(
							0,null,
							JTC_TRACE_CACHE_HIT,
							new ExpressionStack(0).
							toArray())
						)).
					      push(invokeMethodFptrAndReturn).
					      push(new ExpressionStatement(0,null)).
					      toArray()
				  ),
				 null
				  )
			).toArray()
		)).
		push(
		  new CompoundStatement(0,
		    new StatementStack(2+4).
		      push(new DeclarationStatement(0,0,
				new IdentifierExpression(0,jtc_method),
				new ExpressionStack(1).push(new IdentifierExpression(0,effective_mthd)).
			toArray()
			)).
		      push(new DeclarationStatement(0,0,
				new TypeExpression(0,Type.tType("Z")),
				new ExpressionStack(1).push(new IdentifierExpression(0,is_java)).
			toArray()
			)).
		      push(new ExpressionStatement(0,
			    new MethodExpression(0,
				null,JVMC_DEF_DRIVER_FPTR_CACHE,
			       new ExpressionStack(1).
				   push(fcn_call_mic).
			       toArray()
			    ))
		      ).
		      push(new ExpressionStatement(0,
                            new MethodExpression(0,
                               	   // on share call the driver's pool index,
                               	   // else the pool index of this entry
                                null,invocationType, 
                                new ExpressionStack(3).
                                    push(new IdentifierExpression(0,shareCall?pool_index:POOL_INDEX)).
                                    push(new IdentifierExpression(0,actual_method_clint_cache)).
				    push(new IdentifierExpression(0,effective_mthd)).
				toArray()
                 		))).
		      push(new ExpressionStatement(0,
		        new MethodExpression(0,null,JTC_INTERPRETED_METHOD_P,
		        new ExpressionStack(3).
			  push(new IdentifierExpression(0,ctx)).
			  push(new IdentifierExpression(0,effective_mthd)).
			  push(new IdentifierExpression(0,is_java)).
			  toArray()
  		))).	
			push(new IfStatement(0,
			  new IdentifierExpression(0,is_java),
			  new CompoundStatement(0,
			    new StatementStack(1).
			      push(driverCall).
			      toArray()
			  ),
			  new CompoundStatement(0,
				new StatementStack(1+4).
				  push(new DeclarationStatement(0,0,
					  new IdentifierExpression(0,ub4),
					  new ExpressionStack(1).push(
				    	      new AssignExpression(0,
					    		new IdentifierExpression(0,idx),
					    		new MethodExpression(0,null,JOM_NATIVE_METHOD_INDEX,
					    		  new ExpressionStack(2).
					      		    push(new IdentifierExpression(0,ctx)).
					      		    push(new IdentifierExpression(0,effective_mthd)).
					    		toArray()))
					      ).toArray()
				  )
				 ).
				 push(new ExpressionStatement(0,
					  new MethodExpression(0,null,JTC_SET_NATIVE_METHOD_FPTR,
					  new ExpressionStack(3).
						    push(new IdentifierExpression(0,actual_method_clint_cache)).
						    push(new IdentifierExpression(0,idx)).
						    push(new IdentifierExpression(0,fptr_cache)).
			    	          toArray())
                                 	)).
				  push(new ExpressionStatement(0,
					new MethodExpression(0,
					    null,JVMC_LOAD_DRIVER_FPTR_CACHE,
					    new ExpressionStack(3).
						push(fcn_call_mic).
						push(new IdentifierExpression(0,fptr_cache)).
						push(new IdentifierExpression(0,actual_method_clint_cache)).
					    	toArray()))).
				 push(invokeMethodFptrAndReturn).
				 push(new ExpressionStatement(0,null)).
				toArray()
		      ))).
		    toArray()
		  )).
		 toArray());
	 }
	 return  makeDefinition(block);
}

/**
 * A direct call by name is considered only in monolithic mode or when the target lives in the
 * current class, and then only if availableAsCFunction agrees.
 */
private final boolean canCallMethodFunctionByName()
{
	boolean ret = false;
	if ((translator.getTranslationConfiguration().monolithicMode())
	   || (this.method.getClassDefinition() == this.currentTranslatedClass.getClassDefinition()))
	ret = availableAsCFunction();
	return ret;
}

/**
 * Reports whether the target has a directly callable C function. It is false when there is no
 * TranslatedMethod or function, when the declaring class has no constants, or when there is no
 * method translator; the last two cases are printed. Otherwise the method translator's
 * directCallable answer decides. The declaring class must be a BinaryClass for the cast to
 * succeed.
 */
private final boolean availableAsCFunction()
{
	 TranslatedMethod tm = this.calledTranslatedMethod;
	 if ((tm == null) || (tm.getFunction() == null))
		return false;
	 BinaryClass cls =
		 ((BinaryClass)tm.getMethod().getClassDefinition());

	 if (cls.getConstants() == null) {
		 System.out.println("-- no C function available for Xref: "  + tm);
		return false;
	 }

	 JavaMethodTranslator mt = tm.getMethodTranslator();
	 if (mt == null) {
		 System.out.println("-- no C function available [no method translator]: "  + tm);
		return false;
	 }

	  boolean canCall = mt.directCallable();
    	  return (canCall);
}

/**
 * Chooses the static-style call form in priority order: a system native inline macro, then a
 * direct C call when callable by name, then a driven call.
 */
private Syntax makeDirectOrDrivenStatic(Identifier invocationType)
{
		BinaryNativeMethodTranslator btm = 
			new BinaryNativeMethodTranslator(calledTranslatedMethod,false); 
		if (btm.isSystemNativeInlineMacro()) {
			System.out.println(this.calledTranslatedMethod + " is a system inline macro");
			return this.makeSytstemNativeMacroCallDefinition(btm);
		}
	     return (canCallMethodFunctionByName() ? 
		      makeDirectStatic(invocationType) : makeDrivenStatic(invocationType));
}

 /**
  * Translates the target's native body inline for the current class and wraps it as a system
  * native alias. preTranslate on the method translator runs before translateBodyNative. Returns
  * null when the clint lookup fails.
  */
 private Syntax 
 makeDirectSystemNative(BinaryNativeMethodTranslator btm)
 {
	this.translator.makeMethodTranslator(this.calledTranslatedMethod).preTranslate(this.translator);
	btm.setCurrentClass(currentTranslatedClass);

    	Statement stmt = btm.translateBodyNative(this.translator);

	return (this.makeSystemNativeDriverDefinition(stmt));
 }

 /**
  * trackUseEntry runs first because makeDefinition, reached through the driven path, reads the
  * sharing flags it sets.
  */
 public Syntax makeSpecial()
 {
     trackUseEntry(invokedAsNonvirtual);
    return (makeDirectOrDrivenStatic(RuntimeNames.getSpecialMethodGetterMacro()));
 }

 /**
  * Same as makeSpecial but tracked as a static invocation and resolved with the static method
  * getter macro.
  */
 public Syntax makeStatic()
 {
     trackUseEntry(invokedAsStatic);
    return (makeDirectOrDrivenStatic(RuntimeNames.getStaticMethodGetterMacro()));
 }

    /**
     * Interned names of runtime macros and C variables that appear in generated code; a few
     * lowercase ones are package parts joined into qualified type names.
     */
    private static final
    Identifier JTC_TRACE_PIC_HIT =
        Identifier.lookup("JTC_TRACE_PIC_HIT");
    private static final
    Identifier JVMC_INTERP_RUN =
        Identifier.lookup("JVMC_INTERP_RUN");
    private static final
    Identifier current_class =
        Identifier.lookup("current_class");
    private static final
    Identifier oracle =
        Identifier.lookup("oracle");
    private static final
    Identifier JTC_NULL =
        Identifier.lookup("JTC_NULL");
    private static final
    Identifier JVMC_GLOBALLY_SET_FRAME_STACK_TOP =
        Identifier.lookup("JVMC_GLOBALLY_SET_FRAME_STACK_TOP");
    /**
     * Name of the shared global driver's pool index parameter, used in place of the literal
     * POOL_INDEX when shareCall is set.
     */
    private static final
    Identifier pool_index =
        Identifier.lookup("pool_index");
    /**
     * Name of the resolved method variable passed to the resolution macros, the interpreter run
     * and the native index lookups.
     */
    private static final
    Identifier effective_mthd =
        Identifier.lookup("effective_mthd");
    private static final
    Identifier JTC_FUNCALL_ARGS =
        Identifier.lookup("JTC_FUNCALL_ARGS");
    private static final
    Identifier JTC_DEFINE_PIC =
        Identifier.lookup("JTC_DEFINE_PIC");
    private static final
    Identifier self =
        Identifier.lookup("self");
    private static final
    Identifier JVMC_STACK_END_FRAME =
        Identifier.lookup("JVMC_STACK_END_FRAME");
    private static final
    Identifier jvmc =
        Identifier.lookup("jvmc");
    private static final
    Identifier JVMC_HIT_DRIVER_FPTR_CACHE =
        Identifier.lookup("JVMC_HIT_DRIVER_FPTR_CACHE");
    private static final
    Identifier JVMC_DEF_DRIVER_VTBL_CACHE_ATTRIBUTES =
        Identifier.lookup("JVMC_DEF_DRIVER_VTBL_CACHE_ATTRIBUTES");
    private static final
    Identifier JTC_TRACE_CACHE_HIT =
        Identifier.lookup("JTC_TRACE_CACHE_HIT");
    private static final
    Identifier jtc_method =
        Identifier.lookup("jtc_method");
    /**
     * Boolean variable passed to JTC_INTERPRETED_METHOD_P and then tested to choose between the
     * interpreter path and the native function-pointer path.
     */
    private static final
    Identifier is_java =
        Identifier.lookup("is_java");
    private static final
    Identifier JTC_TRANSLATED_METHOD_INDEX =
        Identifier.lookup("JTC_TRANSLATED_METHOD_INDEX");
    private static final
    Identifier JVMC_STACK_NEW_FRAME =
        Identifier.lookup("JVMC_STACK_NEW_FRAME");
    private static final
    Identifier tree =
        Identifier.lookup("tree");
    private static final
    Identifier ctx =
        Identifier.lookup("ctx");
    private static final
    Identifier JVMC_DEF_DRIVER_FPTR_CACHE =
        Identifier.lookup("JVMC_DEF_DRIVER_FPTR_CACHE");
    private static final
    Identifier jtc_clint =
        Identifier.lookup("jtc_clint");
    private static final
    Identifier JTC_SET_NATIVE_METHOD_FPTR =
        Identifier.lookup("JTC_SET_NATIVE_METHOD_FPTR");
    /**
     * Function-pointer variable given to JTC_SET_NATIVE_METHOD_FPTR and called by
     * invokeMethodFptrAndReturn.
     */
    private static final
    Identifier fptr_cache =
        Identifier.lookup("fptr_cache");
    private static final
    Identifier JTC_FPTR_INVOKE =
        Identifier.lookup("JTC_FPTR_INVOKE");
    private static final
    Identifier prev =
        Identifier.lookup("prev");
    private static final
    Identifier JVMC_OBJECT_IS_NOT_NULL =
        Identifier.lookup("JVMC_OBJECT_IS_NOT_NULL");
    private static final
    Identifier JTC_INTERPRETED_METHOD_P =
        Identifier.lookup("JTC_INTERPRETED_METHOD_P");
    private static final
    Identifier JTC_STORE_VTBL =
        Identifier.lookup("JTC_STORE_VTBL");
    private static final
    Identifier JTC_USE_VTBL_ENTRY =
        Identifier.lookup("JTC_USE_VTBL_ENTRY");
    private static final
    Identifier JOM_NATIVE_METHOD_INDEX =
        Identifier.lookup("JOM_NATIVE_METHOD_INDEX");
    private static final
    Identifier JVMC_LOAD_DRIVER_FPTR_CACHE =
        Identifier.lookup("JVMC_LOAD_DRIVER_FPTR_CACHE");
    /**
     * Name passed to the virtual and interface resolution macros and to
     * define_method_mtbl_offset_cache.
     */
    private static final
    Identifier offset =
        Identifier.lookup("offset");
    private static final
    Identifier aurora =
        Identifier.lookup("aurora");
    private static final
    Identifier jtc_class =
        Identifier.lookup("jtc_class");
    /**
     * Result variable declared by wrapInReturningBlock and passed to the frame getter in
     * makeDriverCall.
     */
    private static final
    Identifier r =
        Identifier.lookup("r");
    /**
     * Stored in the driver field by the constructor.
     */
    private static final
    Identifier jtcid_driver =
        Identifier.lookup("jtcid_driver");
    private static final
    Identifier Expression =
        Identifier.lookup("Expression");
    /**
     * Variable initialised to 0 in dispatch drivers and passed with effective_mthd to the frame,
     * interpreter and function-pointer macros.
     */
    private static final
    Identifier actual_method_clint_cache =
        Identifier.lookup("actual_method_clint_cache");
    private static final
    Identifier JVMC_PIC_HIT =
        Identifier.lookup("JVMC_PIC_HIT");
    private static final
    Identifier self_class =
        Identifier.lookup("self_class");
    private static final
    Identifier JTC_SEARCH_VTBL =
        Identifier.lookup("JTC_SEARCH_VTBL");
    private static final
    Identifier ub4 =
        Identifier.lookup("ub4");
    private static final
    Identifier JTC_FUNCALL_TYPES =
        Identifier.lookup("JTC_FUNCALL_TYPES");
    private static final
    Identifier ncomp =
        Identifier.lookup("ncomp");
    private static final
    Identifier idx =
        Identifier.lookup("idx");
    private static final
    Identifier ub2 =
        Identifier.lookup("ub2");
    private static final
    Identifier define_method_mtbl_offset_cache =
        Identifier.lookup("define_method_mtbl_offset_cache");
    private static final
    Identifier JTC_GET_CACHED_ACTIVE_CLINT =
        Identifier.lookup("JTC_GET_CACHED_ACTIVE_CLINT");
    private static final
    Identifier JVMC_DEF_DRIVER_RECEIVER_CACHE_ATTRIBUTES =
        Identifier.lookup("JVMC_DEF_DRIVER_RECEIVER_CACHE_ATTRIBUTES");
 
}
