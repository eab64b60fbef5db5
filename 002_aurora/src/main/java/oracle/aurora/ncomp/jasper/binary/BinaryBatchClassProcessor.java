/*
 * Loads compiled classes named in the configuration into the environment, then runs class and
 * field inspectors over them. parseClassFiles walks the configured class names. It turns each name
 * into a class declaration and asks the environment to load its definition. Each definition found
 * is stored in a table keyed by declaration, and getProcessedClasses hands that table's values out
 * as the classes to process. The table is created on first access unless a caller supplies one
 * through setBinaryClasses. The two apply methods create an inspector by name through the
 * environment and run it only when the definition and the created object are both of the binary
 * kinds expected.
 */
package oracle.aurora.ncomp.jasper.binary;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.jasper.BatchClassProcessor;
import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javadoc.Configuration;

public class BinaryBatchClassProcessor extends BatchClassProcessor 
{
    /**
     * Wraps the raw arguments in a binary configuration, using the processor's own name as the
     * task name.
     */
    public BinaryBatchClassProcessor(String argv[]) 
    {
	this(new BinaryBatchClassProcessorConfiguration(
	    "BinaryBatchClassProcessor",
	    argv
	));
    }

    public BinaryBatchClassProcessor(Configuration conf)
    {
	super(conf);
    }
    
    protected void processTasks() throws Error, Exception 
    {
	super.processTasks();
    }

    /**
     * Maps each loaded ClassDeclaration to its ClassDefinition; stays null until first read or
     * set.
     */
    private Hashtable binaryClasses = null;

    public void setBinaryClasses(Hashtable newBinaryClasses)
    {
	binaryClasses = newBinaryClasses;
    }

    /**
     * The first call fills the table through computeBinaryClasses, so later loads and
     * getProcessedClasses all share one table.
     */
    public Hashtable getBinaryClasses()
    {
	if (binaryClasses == null)
	    binaryClasses = computeBinaryClasses();

	return binaryClasses;
    }

    /**
     * Subclasses may override this to seed the table; the default table is empty.
     */
    protected Hashtable computeBinaryClasses()
    {
	return new Hashtable();
    }

    protected void parseClassFiles() throws Error, Exception 
    {
	for (
	    Enumeration e = getConfiguration().classes.elements();
	    e.hasMoreElements();
	 )
	{
	    parseClassFile((String)e.nextElement());
	}
    }

    protected void parseClassFile(String fileName) throws Error, Exception 
    {
	// Each name is resolved to a declaration through the environment's identifier table before
	// loading.
	if (getEnv().verbose())
	    System.out.println("-- parseClassFiles fileName: " + fileName);

	loadBinaryClass(
	    getEnv().getClassDeclaration(
		Identifier.lookup(fileName)
	    )
	);
    }

    protected void loadBinaryClass(ClassDeclaration decl)
    {
	boolean verbose = getEnv().verbose();
	if (verbose)
	    traceEnv("before loading " + decl);

	// Loading fills in the declaration's definition, so reading it back afterwards shows whether
	// the class was found.
	getEnv().loadDefinition(decl);

	ClassDefinition def = decl.getClassDefinition();
	// A missing class is reported but not stored, so it never reaches getProcessedClasses;
	// processing goes on with the next name.
	if (def == null)
	{
	    System.out.println(
		"binary class definition not found: " + decl
	    );
	}
	else
	    getBinaryClasses().put(decl, def);

	if (verbose)
	    traceEnv("after loading " + decl);
    }

    /**
     * Prints every class declaration the environment currently holds, so the before and after
     * traces of a load can be compared.
     */
    protected final void traceEnv(String msg)
    {
	System.out.println("-- getEnv.classes " + msg);
	for (
	    Enumeration e = getEnv().getClasses();
	    e.hasMoreElements();
	 )
	{
	    System.out.println("  " + (ClassDeclaration)e.nextElement());

	}
    }

    /**
     * Only definitions that loaded successfully are returned, in Hashtable enumeration order,
     * which has no defined sequence.
     */
    protected Enumeration getProcessedClasses()
    {
	return getBinaryClasses().elements();
    }

    protected void applyClassTransformer(
	String transformerName, 
	ClassDefinition def
    )
    {
	System.out.println("-- applyClassTransformer: ");
	Environment env = getEnv();

	// A null definition, or one that is not a BinaryClass, is skipped without any message beyond
	// the trace line above.
	if ( (def != null) && def instanceof BinaryClass)
	{
	    BinaryClass bc = (BinaryClass)def;
	    Object o = env.newClosureInstance(transformerName);
	    // If the named object cannot be created or is another kind of object, nothing runs; init
	    // receives the environment and returns the inspector that run is called on.
	    if (o != null && o instanceof BinaryClassInspector)
	    {
		BinaryClassInspector traverser =
		    (BinaryClassInspector)o;
		traverser.init(env).run(bc);
	    }
	}
    }

    protected void applyFieldTransformer(
	String transformerName, 
	FieldDefinition def
    )
    {
	Environment env = getEnv();

	// Same pattern as applyClassTransformer, applied to a BinaryField with a BinaryFieldInspector,
	// and without the trace line.
	if ( (def != null) && def instanceof BinaryField)
	{
	    BinaryField f = (BinaryField)def;
	    Object o = env.newClosureInstance(transformerName);
	    if (o != null && o instanceof BinaryFieldInspector)
	    {
		BinaryFieldInspector traverser =
		    (BinaryFieldInspector)o;
		traverser.init(env).run(f);
	    }
	}
    }
}
