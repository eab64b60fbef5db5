/*
 * Field inspector that appends a C preprocessor macro to a shared splicer for each method field it
 * receives; other fields are ignored. Each macro is first built as a no-argument method whose body
 * returns a call to a stub function, and DefineMacro turns that method into a macro definition.
 * The macro name and the function name both start from the prefix joined to the field name,
 * converted by JavaName.toCPP and JavaName.toC respectively.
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
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.cpp.DefineMacro;

class DemoCHeaderStubGeneratorFieldMapper
    implements BinaryFieldInspector
{

    private Splicer splicer = null;
    Environment env;

    public void setSplicer(Splicer newSplicer)
    {
	splicer = newSplicer;
    }

    public Splicer getSplicer()
    { 
	return splicer; 
    }
    
    /**
     * The shared start of every generated name; the handle type, the macro and the stub function
     * names are all built from it.
     */
    String prefix = "JeyDebussy";

    DemoCHeaderStubGeneratorFieldMapper(Splicer newSplicer)
    {
        setSplicer(newSplicer);
    }
    
    public BinaryFieldInspector init(Environment env)
    {
        this.env = env;
        return this;
    }
    
    public void run(BinaryField field)
    {	
        //---------------------------------------------------------------------
        // Each method gets a macro that calls its C stub function.
        //---------------------------------------------------------------------

        if (field.isMethod())
	{
	    System.out.println("-- CPP-wrapping f: " + field);
	    // The macro's declared return type is a class named by the prefix followed by HANDLE.
	    Identifier clsName =
		Identifier.lookup("" + prefix + "HANDLE");

            // The same prefix_name string is converted two ways, so for a method m the macro and
            // the function it calls differ only in how each converter encodes prefix_m.
            Identifier unmngName = 
		Identifier.lookup("" + 
		    JavaName.toC(prefix + "_" + field.getName()));

	    Identifier mngName = 
		Identifier.lookup("" +  
		    JavaName.toCPP(prefix + "_" + field.getName()));
            
            // The third argument becomes the macro's comment naming the wrapped function, and the
            // null receiver below makes the body an unqualified call.
            SourceField sm = new SourceField(
		env, 
		null, 
		" macro wrapper for stub function " + unmngName + "()",
		0,
		Type.tMethod(
		    Type.tClass(clsName),
		    new TypeStack(0)
			.toArray()
		),
		mngName,
		new IdentifierStack(0).toArray(),
		new IdentifierStack(0).toArray(),
		new CompoundStatement(
		    0,
		    new StatementStack(1)
			.push(new ReturnStatement(
			    0, 
			    new MethodExpression(
				0,
				null,
				unmngName,
				new ExpressionStack(0)
				    .toArray()
			    )
			))
			.toArray()
		)
	    );

	    getSplicer().add(new DefineMacro(sm));
	}

    }
}
