/*
 * Shared base for the stub drivers. The constructor fixes a stub name from the current definition,
 * generate wraps what build returns in a source file under a header, and that file goes to the
 * owning generator's emit. Subclasses vary the output through build, fileExtension and
 * computeStubName, and forEachField lets them visit each binary field with an inspector.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import java.util.Date;

import oracle.aurora.ncomp.jasper.binary.BinaryFieldInspector;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.SectionComment;
import oracle.aurora.ncomp.tree.documentation.Documentation;

// Base driver: builds a stub and hands the resulting source file to the generator for emission.
class DemoStubGeneratorDriver
{
	private DemoStubGenerator stubGenerator = null;
		public void setStubGenerator(DemoStubGenerator n)
			{stubGenerator = n;}
		public DemoStubGenerator getStubGenerator()
			{return stubGenerator;}
	private Identifier stubName = null;
		public void setStubName(Identifier n) {stubName = n;}
		public Identifier getStubName() {return stubName;}
	DemoStubGeneratorDriver(DemoStubGenerator n)
	{
		setStubGenerator(n);
		setStubName(computeStubName());
	}
	String fileExtension() { return ".java"; }
	Identifier classBaseName()
	{
		return getStubGenerator().getDefinition().getName().getName();
	}
	protected Identifier computeStubName()
	{
		// For a definition named Foo this gives Foo_impl, so generate writes Foo_impl.java unless
		// fileExtension is overridden.
		return Identifier.lookup("" + classBaseName() + "" + "_impl");
	}
	protected Documentation fileHeader()
	{
		return new SectionComment(
			getStubName() + ": generated stub for \n" +
			getStubGenerator().getDefinition() +
			"\n\n" +
			"Generated on " + new Date());
	}
	Syntax build() { return null; }
	/**
	 * Walks the definition's field chain from getFirstField through getNextField and passes only
	 * the BinaryField entries to the inspector.
	 */
	void forEachField(BinaryFieldInspector bfi)
	{
		FieldDefinition	first = getStubGenerator().
					getDefinition().
					getFirstField();
		for (FieldDefinition field = first;
			field != null;
			field = field.getNextField())
		{
			if (field == null || !(field instanceof BinaryField))
				continue;
			bfi.run((BinaryField) field);
		}
		return;
	}
	void generate()
	{
		generate(getStubName() + fileExtension(), fileHeader(), build());
		return;
	}
	protected void generate(String fileName, Documentation header, Syntax code)
	{
		SourceFile sourceFile = new SourceFile(fileName, header);
		// A built class is written as a compilation unit: its package, then its imports.
		if (code instanceof SourceClass)
			((SourceClass) code).setClassPackage(((SourceClass) code).getName().getQualifier());
		sourceFile.add(code);
		getStubGenerator().emit(sourceFile);
		return;
	}
}
