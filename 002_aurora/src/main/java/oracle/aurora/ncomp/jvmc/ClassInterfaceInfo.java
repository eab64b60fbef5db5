/*
 * Keeps one MethodTable per interface-defining class in a single Hashtable keyed by
 * ClassDefinition. Tables are added from a method array or merged from another instance. map()
 * flags instance methods that override a method in any table. getInitFunctionNames() and
 * buildInitializers() derive the same per-key names from one prefix, so their results line up as
 * long as the table is not changed between the calls.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Syntax;

public class ClassInterfaceInfo
{
    /**
     * Keys are ClassDefinition and values are MethodTable; the casts in every method depend on
     * this.
     */
    private java.util.Hashtable bag;

    public java.util.Enumeration keys() { return bag.keys(); }
    public java.util.Enumeration elements() { return bag.elements(); }
    
    public ClassInterfaceInfo() { bag = Environment.newHashtable(); }

    public void
    add(ClassInterfaceInfo x)
    {
	// Walks keys() and elements() of the same unmodified Hashtable in parallel, which keep
	// matching order. A class already present is kept, so the first entry wins, and new entries
	// are added as MethodTable copies.
	java.util.Enumeration keys = x.bag.keys();
	java.util.Enumeration elements = x.bag.elements();
	while (keys.hasMoreElements())
	{
	    ClassDefinition cdef = (ClassDefinition)keys.nextElement();
	    MethodTable mt = (MethodTable)elements.nextElement();
	    if (bag.get(cdef)==null)
		bag.put(cdef, new MethodTable(mt));  
	}
    }

    public void 
    add(InstanceMethod[] methods)
    {
	// An empty array adds nothing. Otherwise the key is the class defining methods[0], and an
	// existing table for that class is replaced by put.
	if (methods.length==0) return;

	MethodTable mt = new MethodTable();
	ClassDefinition defintfcls = methods[0].getMethod().getClassDefinition();

	for (int i = 0; i<methods.length; ++i)
	{
	    mt.extend(methods[i]);
	}

	bag.put(defintfcls, mt);
    }

    /**
     * Only ever sets the flag to true, once for each table whose override() matches; it never
     * clears it.
     */
    public void map(InstanceMethod qman)
    {
	java.util.Enumeration elements = bag.elements();
	while (elements.hasMoreElements())
	{
	    MethodTable mt = (MethodTable)elements.nextElement();
	    if (mt.override(qman.getMethod())) {
		qman.knownToImplementInterfaceMethod(true); 
	    }
	}
    }

    public void map(InstanceMethod[] methods)
    {
	for (int i = 0; i<methods.length; ++i) map(methods[i]);
    }

    protected Identifier makeInitFuncName(String prefix, ClassDefinition cdef)
    {
	// The name is prefix + class name + "__initItbl", converted by JavaName.toC.
	String pname = prefix + cdef.getName().getName();
	pname += "__initItbl";
	return Identifier.lookup(JavaName.toC(pname));
    }

    public Identifier[] getInitFunctionNames(String prefix)
    {
	// Entry i here pairs with entry i of buildInitializers(), because both enumerate the same keys
	// in the same order.
	Identifier[] r = new Identifier[bag.size()];
	java.util.Enumeration keys = bag.keys();
	int i = 0;
	while (keys.hasMoreElements())
	{
	    ClassDefinition cdef = (ClassDefinition)keys.nextElement();
	    r[i++] = makeInitFuncName(prefix, cdef);
	}
	return r;
    }

    public Syntax[] buildInitializers(String prefix, Translator translator)
    {
	Syntax bin[] = new Syntax[bag.size()];
	java.util.Enumeration keys = bag.keys();
	java.util.Enumeration elements = bag.elements();
	int i = 0;
	while (keys.hasMoreElements())
	{
	    ClassDefinition cdef = (ClassDefinition)keys.nextElement();
	    MethodTable mt = (MethodTable)elements.nextElement();
	    bin[i++] = mt.buildInitializer(makeInitFuncName(prefix, cdef), 
					   translator);
	}
	return bin;
    }
}
