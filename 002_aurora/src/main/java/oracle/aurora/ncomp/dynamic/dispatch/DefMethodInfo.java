/*
 * Turns one dynamic-method declaration into generated code. The constructor reads the declared
 * method and looks up the type named after it, its companion "Method" class, and that type's
 * dynamicSignature field. It then builds and finalizes a public class that extends the "Method"
 * class; its constructor records the dispatched argument types through setSpecializers, and its
 * apply method unpacks widened arguments before running the original body. Two registration forms
 * are kept for callers: initializer, a statement calling add with a new instance, and flag, a
 * boolean field whose value is that same call.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

public class DefMethodInfo { // XXX Should rename to DefMethodSpec
	/**
	 * The parsed declaration; its name, argument list, exceptions and body drive everything that
	 * is generated.
	 */
	SourceField spec;
	/**
	 * Boolean field whose value expression registers a new instance of the generated class; set at
	 * the end of the constructor.
	 */
	SourceField flag;
	/**
	 * Statement form of the same registration; set by the constructor and replaceable through
	 * setInitializer.
	 */
	private Statement initializer = null;

	public void setInitializer(Statement stat) {
		initializer = stat;
		}

	public Statement getInitializer() {
		return initializer;
		}

	/**
	 * The constructor sets this to the generated class name.
	 */
	private Identifier methodClassName = null;

	public void setMethodClassName(Identifier id) {
		methodClassName = id;
		}

	public Identifier getMethodClassName() {
		return methodClassName;
		}

	Environment env;
	RebindingBatchParser parser;

	/**
	 * All the work happens here, so building one instance also finalizes the generated class
	 * against parser.
	 */
	public DefMethodInfo(RebindingBatchParser parser, SourceField spec) {
		this.spec = spec;
		this.parser = parser;
		env = parser.getEnvironment();

		String dispatchName = spec.getName().toString();
		Type[] argTypes = spec.getType().getArgumentTypes();
		Identifier[] argNames = spec.getArgumentNames();
		Identifier[] declaredArgTypeIds = spec.getArgumentTypeNames(true);
		Type resultType = spec.getType().getReturnType();

		// Default apply name, kept only when no method is found in the "Method" class.
		Identifier applyName = Identifier.lookup("apply");
		// Concatenates the argument type names, with each '[' and ']' turned into '_', so
		// declarations that differ only in argument types get distinct class names.
		StringBuffer uniquifier = new StringBuffer();
		for (int i = 0; i < argTypes.length; i++)
			uniquifier.append(argTypes[i].getName().replace('[', '_').replace(']', '_'));

		Identifier genericFunctionInteriorClassName = // the interior class created
			Identifier.lookup("" + Macros.glue(dispatchName, uniquifier.toString()));
		methodClassName = genericFunctionInteriorClassName;
		// Companion class that the generated class extends; its first method supplies apply's name
		// and signature.
		Identifier genericFunctionName = Identifier.lookup("" + Macros.glue(dispatchName, "Method"));
		FieldDefinition applyNameDef = null;
		FieldDefinition looksLikeThisDef = null;
		// Field on the dispatch type that says which arguments are dispatched on.
		Identifier specializerName = Identifier.lookup("dynamicSignature");
		Type foundInterface = null;
		Type foundGeneric = null;
		ClassDefinition foundClass = null;

		// Any failure here, such as a type that cannot be found, is printed and skipped. Whatever
		// was found before it is kept, the rest stays null, and the code below falls back to
		// defaults.
		try {
			foundInterface = parser.findType(spec.getName());
			foundGeneric = parser.findType(genericFunctionName);
			foundClass = env.getClassDeclaration(foundInterface.getClassName()).getClassDefinition(env);
			ClassDefinition gf = env.getClassDeclaration(foundGeneric.getClassName()).getClassDefinition(env);
			FieldDefinition first = null;
			// The first method of the generic "Method" class, its constructor aside, is taken to be
			// the apply method whose name and argument types are copied.
			for (first = gf.getFirstField(); first != null;
				first = first.getNextField())
			if (first.isMethod() && !first.isConstructor()) {
				applyNameDef = first;
				break;
				}
			// Field names are compared with ==, which relies on lookup giving one Identifier per
			// name.
			for (first = foundClass.getFirstField(); first != null; first = first.getNextField())
			if (first.getName() == specializerName) {
				looksLikeThisDef = first;
				break;
				}
			}
		catch (Exception e) {
			System.out.println("-- trying to find apply method name: " + e);
			}

		Identifier[] wideArgs = null;
		Type[] wideArgTypes = null;

		// Argument names are taken only from a source-level apply method; a binary one leaves
		// wideArgs to the fallback below.
		if (applyNameDef != null) {
			applyName = applyNameDef.getName();
			FieldDefinition found_gf = applyNameDef;
			if ((found_gf != null) && (found_gf instanceof SourceField)) {
				wideArgs = ((SourceField) found_gf).getArgumentNames();
				}
			}

		if (wideArgs == null) { // prepare wideArgs from incoming uniquifying * 
			wideArgs = new Identifier[argNames.length];
			for (int i = 0; i < argNames.length; i++)
				wideArgs[i] = argNames[i];
			}

		// Parameter types come from the found apply method; otherwise every parameter is Object.
		if (applyNameDef != null) {
			wideArgTypes = applyNameDef.getType().getArgumentTypes();
			}
		else {
			wideArgTypes = new Type[argNames.length]; // assume Object
			for (int i = 0; i < argNames.length; i++)
				wideArgTypes[i] = Type.tObject;
			}

		// The loops below index argNames, argTypes and declaredArgTypeIds by wideArgs positions,
		// so all of them must have the same length; a mismatch is only printed.
		if (wideArgs.length != argNames.length)
			System.out.println("(wideArgs.length != argumentNames.length)");
		// A parameter that shares its name with a declared argument is renamed, for example x
		// becomes __x, so the body can declare x itself with its declared type.
		for (int i = 0; i < wideArgs.length; i++)
		if (wideArgs[i] == argNames[i]) {
			wideArgs[i] = Identifier.lookup("" + "" + "__" + argNames[i]);
		} // end of figure out what apply args ought to be

		String specializer = null;

		if (looksLikeThisDef != null) {
			FieldDefinition found = looksLikeThisDef;
			// For a field read from a class file, getValue(env) is called first, and any failure
			// is ignored, before the value node is read.
			if ((found != null) && (found instanceof BinaryField)) {
				BinaryField fieldf = (BinaryField) found; // ugly hack
				try {
					fieldf.getValue(env);
					}
				catch (Exception e) {
					}
				}
			Node foo = looksLikeThisDef.getValue();
			// A string literal gives its text directly; any other value node is converted with
			// toString.
			if ((foo != null) && (foo instanceof StringExpression)) {
				specializer = ((StringExpression) foo).getString();
				}
			else
				specializer = looksLikeThisDef.getValue().toString(); // hack of hack
			}

		// One declaration per argument; for example, declared String s with widened Object gives
		// String s = (String) __s;. The cast is added only when the widened and declared types
		// differ by reference.
		Statement[] inits = new Statement[wideArgs.length];
		for (int i = 0; i < wideArgs.length; i++) {
			Expression id = new IdentifierExpression(0, wideArgs[i]);
			// catch when actAs arguments are dropped through, so that declared types
			// are used rather than widened types
			if (wideArgTypes[i] != argTypes[i])
				id = new CastExpression(0,
					new IdentifierExpression(0, declaredArgTypeIds[i]),
					id);

			inits[i] = new DeclarationStatement(0, 0,
				new IdentifierExpression(0, declaredArgTypeIds[i]),
				new ExpressionStack(1)
					.push(
						new AssignExpression(0,
							new IdentifierExpression(0, argNames[i]),
							id)).toArray());
			}

		Statement tmp_body = (Statement) spec.getValue();

		// apply runs those declarations followed by the original body, with the original return
		// type and exception names.
		SourceField apply = new SourceField(env,
			null, // argument declarations, won't use
			null, // exceptions graph, won't use
			Constants.ACC_PUBLIC,
			Type.tMethod(resultType,
				new TypeStack(1).push(wideArgTypes).toArray()),
			applyName,
			new IdentifierStack(1).push(wideArgs).toArray(),
			new IdentifierStack(0).toArray(),
			new CompoundStatement(0, new StatementStack(2).push(inits).push(tmp_body).toArray()));
		apply.setExceptions(((SourceField) spec).getExceptionNames(env), env);

		// type expressions for the dispatched ('v') arguments
		ExpressionStack assigns = new ExpressionStack(argTypes.length);
		// With no signature, every argument is dispatched on.
		if (specializer == null)
			System.out.println("empty dynamicSignature, assume vvvvvv....");
		// Collects one type expression per dispatched argument; for example, signature "vx" over
		// (A, B) yields only A. The signature must be at least as long as the argument list, or
		// charAt throws.
		for (int i = 0; i < argTypes.length; i++) {
			if ((specializer != null) && (specializer.charAt(i) != 'v'))
				continue;
			Type type = argTypes[i];
			String typeName = type.toString();
			// Array types use their type signature with '/' replaced by '.' instead of toString.
			if (type.isArrayType())
				typeName = type.getTypeSignature().replace('/', '.');
			assigns.push(Syntax.make(typeName));
			}
		Expression[] specializerTypeExpressions = assigns.toArray();

		Identifier specializersName = Identifier.lookup("specializers");

		// The generated class is public, sits in the dispatch package and extends the "Method"
		// class with no interfaces. Its no-argument constructor runs String[] specializers =
		// {types}; setSpecializers(specializers);, and apply is added as a second method before
		// the class is finalized.
		new SourceClass(env, 0,
			new ClassDeclaration(
				Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")), Identifier.lookup("ncomp")), Identifier.lookup("dynamic")), Identifier.lookup("dispatch"))
					, genericFunctionInteriorClassName)),
			new Documentation("generated"),
			Constants.ACC_PUBLIC,
			new ClassDeclaration(genericFunctionName),
			new ClassDeclarationStack(0).toArray(), // interfaces
			null,
			Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")), Identifier.lookup("ncomp")), Identifier.lookup("dynamic")), Identifier.lookup("dispatch"))).add(
			env,
			new SourceField(env,
				null,
				null,
				Constants.ACC_PUBLIC,
				Type.tMethod(Type.tType("V"),
					new TypeStack(0).toArray()),
				Constants.idInit,
				new IdentifierStack(0).toArray(),
				new IdentifierStack(0).toArray(),
				new CompoundStatement(0,
					new StatementStack(2)
						.push(
							new DeclarationStatement(0, 0,
								new ArrayAccessExpression(0,
									new IdentifierExpression(0, Identifier.lookup("String")),
									null),
								new ExpressionStack(1)
									.push(
										new AssignExpression(0,
											new IdentifierExpression(0,
												specializersName),
											new ArrayExpression(0,
												new ExpressionStack(1).push(specializerTypeExpressions).toArray()))).toArray()))
						.push(
							new ExpressionStatement(0,
								new MethodExpression(0,
									null,
									Identifier.lookup("setSpecializers"),
									new ExpressionStack(1).push(new IdentifierExpression(0,
										specializersName)).toArray())))
						.toArray()))).add(env,
			apply).finalize(parser);

		// specName.add(new InteriorClass()) as a statement.
		initializer = new ExpressionStatement(0, new MethodExpression(0,
		new IdentifierExpression(0, spec.getName()),
		Identifier.lookup("add"),
			new ExpressionStack(1)
			.push(new NewInstanceExpression(0,
				new IdentifierExpression(0, genericFunctionInteriorClassName),
				new ExpressionStack(0).toArray()))
			.toArray()));
		// The name is derived from the generated class name, so each method gets its own flag.
		Identifier methName = Identifier.lookup("__method_" + genericFunctionInteriorClassName);
		// The same add call as the initializer, carried as the value of a boolean field with no
		// modifiers.
		flag = new SourceField(0,
			null,
			null,
			0,
			Type.tType("Z"),
			methName,
			null, // argumentNames,
			null, // lineNumbers,
			new MethodExpression(0,
				new IdentifierExpression(0, spec.getName()),
				Identifier.lookup("add"),
				new ExpressionStack(1)
					.push(new NewInstanceExpression(0,
						new IdentifierExpression(0, genericFunctionInteriorClassName),
						new ExpressionStack(0).toArray()))
					.toArray()));
		}
	}
