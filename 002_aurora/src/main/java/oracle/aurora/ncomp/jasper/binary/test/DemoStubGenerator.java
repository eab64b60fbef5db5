/*
 * Drives stub generation for one binary class. run records the class as the current definition,
 * then runs four drivers in turn: accessors, Java, C and C header. Each builds its output and
 * passes the source file back through emit.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.jasper.binary.BinaryClassInspector;
import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourceFile;

public class DemoStubGenerator implements BinaryClassInspector
{	private Environment env = null;
	public void setEnv(Environment n) {env = n;}
	public Environment getEnv() {return env;}
	private ClassDefinition definition = null;
	public void setDefinition(ClassDefinition n) {definition = n;}
	public ClassDefinition getDefinition() {return definition;}
	public BinaryClassInspector init(Environment env)
	{
		setEnv(env);
		return this;
	}
	public void emit(SourceFile sf) // hook for drivers
	{
		new Emitter(sf).emit();
	}
	public void run(BinaryClass bd)
	{
		System.out.println("-- definition: " + bd);
		// This must come first, because each driver's constructor derives its stub name from this
		// definition.
		setDefinition(bd);

		new DemoAccessorsStubGenerator(this).generate();
		new DemoJavaStubGenerator(this).generate();
		new DemoCStubGenerator(this).generate();
		new DemoCHeaderStubGenerator(this).generate();
		return;
	}
}
