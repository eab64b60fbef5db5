/*
 * Generates, for each method of a binary class, a Java wrapper method in the stub class and a
 * separate closure class. init stores the environment both builders need. run skips non-methods,
 * adds the wrapper to the class given at construction, then builds the closure. Wrapper and
 * closure share the closure name from makeMethodCallClosureName, the argument names arg0, arg1 and
 * so on from MethodInfo, and the delegee call from delegeeCall, so the wrapper's new
 * Closure_...(args) matches the closure constructor.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.jasper.binary.BinaryFieldInspector;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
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
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

class DemoJavaStubGeneratorFieldMapper implements BinaryFieldInspector
{
	/**
	 * Receives every wrapper method; closures are not added here but become classes of their own.
	 */
	SourceClass	generatedClass;
	Environment env;
	DemoJavaStubGeneratorFieldMapper(SourceClass n)
	{
		generatedClass = n;
		return;
	}
	public BinaryFieldInspector init(Environment env)
	{
		this.env = env;
		return this;
	}
	public void run(BinaryField field)
	{
		// Fields that are not methods get neither a wrapper nor a closure.
		if (!field.isMethod())
			return;
		generatedClass.add(env, buildMethod(field));
		buildMethodCallClosure(field);
		return;
	}
	/**
	 * Generated body: if MyORB.useClosures(), build a closure on the arguments and return its
	 * apply(); otherwise wrap delegee.fn(args) in ORB.callPrologue(this) and
	 * ORB.callEpilogue(this).
	 */
	private FieldDefinition buildMethod(FieldDefinition field)
	{
		Identifier fn = field.getName();
		MethodInfo mi = new MethodInfo(field);
		Type rt = mi.getReturnType();
		// The declaration of result in the non-closure branch uses the return type's printed name.
		Identifier rtn = Identifier.lookup("" + rt.getName());
		Type[] ta = mi.getArgTypes();
		Identifier[] fa = mi.getArgNames();
		Expression[] ea = mi.getArgExprs();
		Identifier cn = makeMethodCallClosureName(field);
		// The wrapper declares the same thrown exceptions as the original method.
		Identifier[] exceptionNames = field.getExceptionNames(env);
		// A void method's call is a statement of its own, with no result to declare and return.
		Expression call = delegeeCall(fn, ea);
		// This is new Closure_...(arg0, ...).apply(), with the same argument expressions as the
		// direct call.
		Expression closureCall = new MethodExpression(
					0,
					new NewInstanceExpression(
						0,
						new IdentifierExpression(0, cn),
						new ExpressionStack(1)
							.push(ea)
							.toArray()),
					Identifier.lookup("apply"),
					new ExpressionStack(0).toArray());
		// For int f(int) the generated method reads: if (MyORB.useClosures()) { return new
		// <closure>(arg0).apply(); } else { ORB.callPrologue(this); int result = delegee.f(arg0);
		// ORB.callEpilogue(this); return result; }. For a void method the closure call stands
		// alone, and the else branch ends in a bare return.
		return new SourceField(env,
					null /* DocComment */,
					null /* comment */,
					0 /* modifiers */,
					Type.tMethod(
						rt,
						new TypeStack(1)
							.push(ta)
							.toArray()),
					fn,
					new IdentifierStack(1)
						.push(fa)
						.toArray(),
					new IdentifierStack(1)
						.push(exceptionNames)
						.toArray(),
					new CompoundStatement(
						0,
						new StatementStack(1)
						.push(
							new IfStatement(
								0,
								new MethodExpression(
									0,
									new IdentifierExpression(0, Identifier.lookup("MyORB")),
									Identifier.lookup("useClosures"),
									new ExpressionStack(0).toArray()),
								new CompoundStatement(
									0,
									new StatementStack(1)
									.push(rt == Type.tVoid
										? new ExpressionStatement(0, closureCall)
										: new ReturnStatement(0, closureCall))
									.toArray()),
								new CompoundStatement(
									0,
									new StatementStack(4)
									.push(
										new ExpressionStatement(
											0,
											new MethodExpression(
												0,
												new IdentifierExpression(0,Identifier.lookup("ORB")),
												Identifier.lookup("callPrologue"),
												new ExpressionStack(1)
													.push(new ThisExpression(0))
													.toArray())))
									.push(rt == Type.tVoid
										? new ExpressionStatement(0, call)
										: new DeclarationStatement(
											0,
											0,
											new IdentifierExpression(0,rtn),
											new ExpressionStack(1)
											.push(
												new AssignExpression(
													0,
													new IdentifierExpression(
														0,
														Identifier.lookup("result")),
													call))
											.toArray()))
									.push(
										new ExpressionStatement(
											0,
											new MethodExpression(
												0,
												new IdentifierExpression(0,Identifier.lookup("ORB")),
												Identifier.lookup("callEpilogue"),
												new ExpressionStack(1)
													.push(new ThisExpression(0))
													.toArray())))
									.push(
										new ReturnStatement(
											0,
											rt == Type.tVoid ? null : new IdentifierExpression(
												0,
												Identifier.lookup("result"))))
									.toArray())))
							.toArray()));
	}
	/**
	 * Every [, ], ., space, (, ) and comma of the field's printed form becomes an underscore
	 * behind the Closure_ prefix. If the field printed as int f(int[], java.lang.String), the name
	 * would be Closure_int_f_int___java_lang_String_. The wrapper and the closure both call this,
	 * so it must give the same name for the same field.
	 */
	private Identifier makeMethodCallClosureName(FieldDefinition field)
	{
		Identifier cn = Identifier.lookup("Closure_" +
			field.
			toString().
			replace('[','_').
			replace(']','_').
			replace('.','_').
			replace(' ','_').
			replace('(','_').
			replace(')','_').
			replace(',','_'));
		return cn;
	}
	/** The call delegee.fn(args), which the wrapper and its closure both make. */
	private Expression delegeeCall(Identifier fn, Expression[] ea)
	{
		// For fn f and two arguments this is delegee.f(arg0, arg1).
		return new MethodExpression(
					0,
					new IdentifierExpression(0, Identifier.lookup("delegee")),
					fn,
					new ExpressionStack(1)
						.push(ea)
						.toArray());
	}

	/**
	 * Builds a class oracle.aurora.ncomp.jasper.binary.test.<closure name> that extends
	 * java.lang.Object and implements Closure, with a constructor taking the method's arguments
	 * and an apply method of the method's return type.
	 */
	private void buildMethodCallClosure(FieldDefinition field) 
	{
		Identifier fn = field.getName();
		MethodInfo mi = new MethodInfo(field);
		Type rt = mi.getReturnType();
		Identifier rtn = Identifier.lookup("" + rt.getName());
		Type[] ta = mi.getArgTypes();
		Identifier[] fa = mi.getArgNames();
		Expression[] ea = mi.getArgExprs();
		Identifier cn = makeMethodCallClosureName(field);
		// apply's call uses the same arg0, arg1 names and delegee receiver as the wrapper's direct
		// call.
		Expression call = delegeeCall(fn, ea);
		// The class's own declaration is looked up in the environment by its qualified name, while
		// the package identifier, built the same way, is passed as the last argument.
		SourceClass c = new SourceClass(
				env,
				0 /* modifiers */,
				env.getClassDeclaration(				/* ClassDeclaration this */
					Identifier.lookup(	Identifier.lookup(
								Identifier.lookup(
									Identifier.lookup(
										Identifier.lookup(
											Identifier.lookup(
												Identifier.lookup("oracle"),
												Identifier.lookup("aurora")),
											Identifier.lookup("ncomp")),
										Identifier.lookup("jasper")),
									Identifier.lookup("binary")),
								Identifier.lookup("test")),
							cn)),
				new Documentation("generated"),			/* Documentation */
				0 /* modifiers */,
				new ClassDeclaration( /* ClassDeclaration super */
					Identifier.lookup(
						Identifier.lookup(
							Identifier.lookup("java"),
							Identifier.lookup("lang")),
						Identifier.lookup("Object"))),
				new ClassDeclarationStack(1)
					.push(new ClassDeclaration(Identifier.lookup("Closure")))
					.toArray() /* interfaces */,
				null /* source */,
				Identifier.lookup(		Identifier.lookup(
							Identifier.lookup(
								Identifier.lookup(
									Identifier.lookup(
										Identifier.lookup("oracle"),
										Identifier.lookup("aurora")),
									Identifier.lookup("ncomp")),
								Identifier.lookup("jasper")),
							Identifier.lookup("binary")),
						Identifier.lookup("test"))
				/* outerField */);
				// Defined in the environment, where the generator finds it to write its file.
				c.getClassDeclaration().setDefinition(c, 4);
				// The constructor (idInit) takes the same argument types and names, and its body
				// is a single call to set_args() with no arguments. The chained add then gives
				// apply(), which has no parameters and the method's return type. Its body returns
				// delegee.fn(args), or for void only makes the call.
				c.add(env,
					new SourceField(env,
						null /* DocComment */,
						null /* comment */,
						0 /* modifiers */,
						Type.tMethod(
							Type.tType(cn),
							new TypeStack(1)
								.push(ta)
								.toArray()),
						Constants.idInit,
						new IdentifierStack(1)
							.push(fa)
							.toArray(),
						new IdentifierStack(0)
							.toArray(),
						new CompoundStatement(
							0,
							new StatementStack(1)
							.push(
								new ExpressionStatement(
									0,
									new MethodExpression(0, null, Identifier.lookup("set_args"), new ExpressionStack(0).toArray())))
							.toArray())))
				.add(env,
					new SourceField(env,
						null /* DocComment */,
						null /* comment */,
						0 /* modifiers */,
						Type.tMethod(
							rt,
							new TypeStack(0)
								.toArray()),
						Identifier.lookup("apply"),
						new IdentifierStack(0)
							.toArray(),
						new IdentifierStack(0)
							.toArray(),
						new CompoundStatement(
							0,
							new StatementStack(1)
							.push(rt == Type.tVoid
								? new ExpressionStatement(0, call)
								: new ReturnStatement(0, call))
							.toArray())));
	}
}
