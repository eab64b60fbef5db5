/*
 * Generates, for one translated method, a C stub that the interpreter can call, with the
 * parameters ctx, current_class, args and rp. The stub body runs a prologue macro and, when the
 * stack is maintained, declares a frame linked to the previous one. It then declares a local per
 * Java argument and copies each argument out of its slot in args. Next it calls the translated C
 * function, passing the calling convention's required arguments first. It stores any result at
 * index 0 of rp, runs an epilogue macro, and returns the JON_ERROR_OCCURRED check on ctx. Argument
 * names, types and the target function come from the inherited invocation builder.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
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
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public
class TranslatedMethodInterpreterStubBuilder extends TranslatedMethodInvocationBuilder {

	TranslatedMethodInterpreterStubBuilder(final TranslatedMethod m, final Translator t) {
		super(m, t);
	}

	/**
	 * The statement order matters: the argument and result declarations come first, the getters
	 * fill the arguments before the call uses them, and the setter follows the call so it stores
	 * the value just assigned. For void methods and when no stack is maintained, null entries are
	 * pushed.
	 */
	public Syntax           make() {
		// Name of the stub
		final Identifier            tIF = translatedMethod.getStubName(translator);

		// Declare the argument variables
		final Statement [] argDecl = makeArgumentDeclarations();
		// Declare result
		final Statement result = makeResultDecl();
		// Get arguments from stack
		final Statement [] argGetters = makeArgumentGetters();
		//  make  statement for the  jvm function call
		final Expression jvmCall = makeFuncall();
		// store result on the return stack
		final Expression resultSetter = makeResultSetter();

		// build the shell
		return new SourceField(env, //  env
				null,
				null, //   documentation
				0, //  flags
				Type.tMethod(Type.tType("Loracle/aurora/ncomp/jvmc/JTC_DEFISTUB;"), new TypeStack(4).push(
						Type.tType("Loracle/aurora/ncomp/jvmc/jtc_context;")).push(Type
								.tType("Loracle/aurora/ncomp/jvmc/jtc_clint;")).push(Type
										.tType("Loracle/aurora/ncomp/jvmc/jtc_stack_item_ptr;")).push(Type
												.tType("Loracle/aurora/ncomp/jvmc/jtc_stack_item_ptr;"))
										.toArray()), // function type
										tIF, // name
										new IdentifierStack(4).push(ctxId).push(currentClassId).push(argsId).push(rpId)
										.toArray(), // argument names
										new IdentifierStack(0).toArray(),
				new CompoundStatement(0, new StatementStack(
						10)
						// init_stub
				.push(new ExpressionStatement(0, new MethodExpression(0, null,
						JTC_ISTUB_PROLOGUE_ID,
						new ExpressionStack(1).push(Syntax.make(tIF.toString())).toArray())))
						// stack frame
				.push(
						(translator.getTranslationConfiguration().maintainStack()) ?
								new DeclarationStatement(0,0,
										new IdentifierExpression(0, jtcFrameId),
										new ExpressionStack(1).push(new AssignExpression(
												0,
												new IdentifierExpression(0, prevId),
												new MethodExpression(
														0,
														null,
														JTC_ISTUB_PROLOGUE_GET_STACK_FRAME_ID,
														new ExpressionStack(0).toArray())
										)).toArray()) : null
				)
				// empty statement
				.push(new ExpressionStatement(0, null))
				// arg decls
				.push(argDecl)
				// result decls
				.push(result)
				// arg getters
				.push(argGetters)
				// dispatch method
				.push(new ExpressionStatement(0, jvmCall))
				// result setter
				.push(new ExpressionStatement(0, resultSetter))
				// epilogue
				.push(new ExpressionStatement(0, new MethodExpression(0, null, JTC_ISTUB_EPILOGUE_ID, new ExpressionStack(
						0).toArray())))
				.push(new ReturnStatement(0, new MethodExpression(
                        0,
                        null,
                        JON_ERROR_OCCURRED_ID,
                        new ExpressionStack(1).push( new IdentifierExpression(0,ctxId)).toArray()
                     )))

		.toArray()));
	}

	/**
	 * Builds one declaration per argument, of the form type name, from the parallel argTypeNames
	 * and argNames arrays.
	 */
	private Statement [] makeArgumentDeclarations() {
		final Statement [] decls = new Statement[argNames.length];
		for (int i = 0; i < decls.length; i++) {
			decls[i] = new DeclarationStatement(0, 0,
					new IdentifierExpression(0, argTypeNames[i]),
					new ExpressionStack(1).push(new IdentifierExpression(0, argNames[i])).toArray());
		}
		return decls;
	}

	private Statement [] makeArgumentGetters() {
		final Statement [] getters = new Statement[argNames.length];
		// The slot can run ahead of i because wide values take two slots; for example, an eoDouble
		// argument followed by a narrow one reads slots 0 and 2.
		int slot = 0;
		for (int i = 0; i < getters.length; i++) {
			// Each getter calls the type-specific reader from RuntimeNames with args, the slot
			// number as a bare identifier, and the destination variable.
			getters[i] = new ExpressionStatement(0, new MethodExpression(0, null,
					RuntimeNames.javaStackArrayGetterFor(argTypes[i]),
					new ExpressionStack(3).push(new IdentifierExpression(0, argsId))
					.push(new IdentifierExpression(0, Identifier.lookup("" + slot)))
					.push(new IdentifierExpression(0, argNames[i])).toArray()));
			// doubles and longs take two stack slots
			slot += (argTypes[i] != EoType.eoDouble && argTypes[i] != EoType.sb8) ? 1 : 2;
		}
		return getters;
	}

	private Expression makeFuncall() {
		final Expression [] required = translator.getCallingConventions().getJtcCallRequiredArguments();
		// Void methods call the function as a plain statement; otherwise the call is assigned to
		// result, which makeResultDecl declares.
		if (returnType == EoType.eoVoid) {
			return new MethodExpression(0, null, function.getName(),
					new ExpressionStack(2).push(required).push(makeFuncallArgs()).toArray());
		}
		return new AssignExpression(0, new IdentifierExpression(0, resultId),
				new MethodExpression(0, null, function.getName(),
						new ExpressionStack(2).push(required).push(makeFuncallArgs()).toArray()));
	}

	private Statement makeResultDecl() {
		// This check must agree with makeFuncall and makeResultSetter, since all three test for
		// eoVoid; for void methods no result is declared, assigned or stored.
		if (returnType == EoType.eoVoid) {
			return null;
		}
		return new DeclarationStatement(0, 0,
				new IdentifierExpression(0, returnTypeName),
				new ExpressionStack(1).push(new IdentifierExpression(0, resultId)).toArray());
	}

	private Expression makeResultSetter() {
		if (returnType == EoType.eoVoid) {
			return null;
		}
		// Writes result into index 0 of rp, using the setter that matches returnType.
		return new MethodExpression(0, null, RuntimeNames.javaStackArraySetterFor(returnType),
				new ExpressionStack(3).push(new IdentifierExpression(0, rpId))
				.push(new IntExpression(0))
				.push(new IdentifierExpression(0, resultId)).toArray());
	}

	/**
	 * Builds a one-off builder and returns the finished stub.
	 */
	public static Syntax make(final TranslatedMethod m, final Translator t) {
		return new TranslatedMethodInterpreterStubBuilder(m, t).make();
	}

	/**
	 * Fixed identifiers used in the generated code; ctx, current_class, args and rp name the
	 * stub's parameters and must match their uses in the body.
	 */
	private static final Identifier resultId = Identifier.lookup("result");
	private static final Identifier ctxId = Identifier.lookup("ctx");
	private static final Identifier JTC_ISTUB_PROLOGUE_GET_STACK_FRAME_ID = Identifier.lookup("JTC_ISTUB_PROLOGUE_GET_STACK_FRAME");
	private static final Identifier currentClassId = Identifier.lookup("current_class");
	private static final Identifier argsId = Identifier.lookup("args");
	private static final Identifier prevId = Identifier.lookup("prev");
	private static final Identifier JON_ERROR_OCCURRED_ID = Identifier.lookup("JON_ERROR_OCCURRED");
	private static final Identifier JTC_ISTUB_PROLOGUE_ID = Identifier.lookup("JTC_ISTUB_PROLOGUE");
	private static final Identifier jtcFrameId = Identifier.lookup("jtc_frame");
	private static final Identifier JTC_ISTUB_EPILOGUE_ID = Identifier.lookup("JTC_ISTUB_EPILOGUE");
	private static final Identifier rpId = Identifier.lookup("rp");
}
