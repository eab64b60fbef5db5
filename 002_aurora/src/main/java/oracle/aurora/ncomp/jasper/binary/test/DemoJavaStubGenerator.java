/*
 * Writes the Java _impl stub built by DemoJavaStubBuilder, then one file per method-call closure
 * class defined in the environment. Closures are found by walking every class the batch
 * environment knows, so they must be registered there, as the field mapper does, before this pass
 * reaches them.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import java.util.Enumeration;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.SectionComment;

// Mainly manages the application of a builder and direction of further output
class DemoJavaStubGenerator extends DemoStubGeneratorDriver
{
	DemoJavaStubGenerator(DemoStubGenerator n)
	{
		super(n);
		return;
	}
	Syntax build() { return new DemoJavaStubBuilder().build(this); }
	void generate()
	{
		super.generate();
		generateMethodCallClosures();
		return;
	}
	private void generateMethodCallClosures()
	{
		Environment env = getStubGenerator().getEnv();
		// Only a BatchEnvironment can list its classes; with any other environment, or none, no
		// closure files are written.
		if (env == null || !(env instanceof BatchEnvironment))
			return;
		BatchEnvironment benv = (BatchEnvironment) env;
		Enumeration ne = benv.getClasses();
		while (ne.hasMoreElements())
		{
			ClassDeclaration decl = (ClassDeclaration) ne.nextElement();
			Identifier name = decl.getName();
			System.out.println("-- name: " + name);
			System.out.println("-- decl: " + decl);
			if (!decl.isDefined())
				continue;
			System.out.println("-- defined decl: " + decl);
			generateMethodCallClosure(decl);
		}
		return;
	}
	private void generateMethodCallClosure(ClassDeclaration decl)
	{
		ClassDefinition def = decl.getClassDefinition();
		// Only source-built definitions are written; a class whose name part is Closure_x becomes
		// Closure_x.java, headed by a section comment naming its declaration.
		if (def == null || !(def instanceof SourceClass))
			return;
		SourceClass sdef = (SourceClass) def;
		generate(
			decl.getName().getName() + fileExtension(),
			new SectionComment("Method call closure " + decl),
			sdef);
		return;
	}
}
