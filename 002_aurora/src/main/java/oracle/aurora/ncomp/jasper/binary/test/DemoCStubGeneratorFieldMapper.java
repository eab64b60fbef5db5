/*
 * Turns each method of a binary class into a C skeleton function and hands it to a splicer. After
 * init has stored the environment, run is called once per field. It skips fields that are not
 * methods; for a method it takes the C return type, argument types, names and expressions from an
 * AugmentedMethodInfo. The resulting SourceField is added to the splicer given at construction, so
 * that splicer must be set before run.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.jasper.binary.BinaryFieldInspector;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.jvmc.JavaName;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;

class DemoCStubGeneratorFieldMapper implements BinaryFieldInspector
{
	private Splicer splicer = null;
		public void setSplicer(Splicer s) {splicer = s;}
		public Splicer getSplicer() {return splicer;}
	Environment env;
	/**
	 * Joined to the method name with an underscore before conversion by JavaName.toC, so a method
	 * foo yields a function built from the string JeyDebussy_foo.
	 */
	String prefix = "JeyDebussy";
	DemoCStubGeneratorFieldMapper(Splicer n) { setSplicer(n); }
	public BinaryFieldInspector init(Environment env)
	{
		this.env = env;
		return this;
	}
	public void run(BinaryField f)
	{
		if (!f.isMethod())
			return;
		System.out.println("-- C-wrapping f: " + f);
		AugmentedMethodInfo mi = new AugmentedMethodInfo(f);
		Type crt = mi.getCReturnType();
		Type[] ctypes = mi.getCArgTypes();
		Identifier[] ct = mi.getArgNames();
		Expression[] cargs = mi.getArgExprs();
		// res is the local that the generated body declares with the C return type, named through
		// ctn, and then returns.
		Identifier cres = Identifier.lookup("res");
		Identifier ctn = Identifier.lookup("" + crt.getName());
		Identifier cn = Identifier.lookup("" + JavaName.toC(prefix+"_"+f.getName()));
		// The body first calls initialize_call with the class name, then the method name, then
		// each argument expression, so a two-argument method gives a four-argument call. The
		// declaration of res and its return follow, and the comment text embeds the skeleton name
		// and the Java method.
		SourceField cField = new SourceField(
			env,
			null /* documentation */,
			"" +
			" \n" +
			"skeleton " + cn + " for method \n" +
			f + " \n",
			0 /* modifiers */,
			Type.tMethod(crt, new TypeStack(1).push(ctypes).toArray()),
			cn,
			new IdentifierStack(1).push(ct).toArray(),
			new IdentifierStack(0).toArray(),
			new CompoundStatement(
				0,
				new StatementStack(3)
					.push(
						new ExpressionStatement(
							0,
							new MethodExpression(
								0,
								null,
								Identifier.lookup("initialize_call"),
								new ExpressionStack(3)
									.push(Syntax.make(f.getClassDefinition().getName().toString()))
									.push(Syntax.make(f.getName().toString()))
									.push(cargs)
									.toArray())))
					.push(
						new DeclarationStatement(
							0,
							0,
							new IdentifierExpression(0, ctn),
							new ExpressionStack(1)
								.push(new IdentifierExpression(0, cres))
								.toArray()))
					.push(
						new ReturnStatement(
							0,
							new IdentifierExpression(0, cres)))
					.toArray()));
		getSplicer().add(cField);
		return;
	}
}
