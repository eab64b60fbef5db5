/*
 * Produces, as SourceFields, a void function named from the class's pname plus "__init" that takes
 * a single jtc_context parameter ctx, together with a body-less prototype with the same signature.
 * Every call the body makes passes ctx through, and the interface calls are nested in their own
 * block. main prints the generated function for a bare class named "test".
 */
package oracle.aurora.ncomp.jvmc;

import java.io.ByteArrayOutputStream;

import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;

/**
 * Provides a method to return a fieldDefinition
 * which defines a 'class init function'
 * that calls the virtual table initializer, the interface
 * method table initializers and the class's static initializer.
 */

public class ClassInitFunction
{
    /**
     * The body has exactly three statements, in order: the virtual table init call, a block of
     * interface table init calls, and the "_clinit" call. For pname P the names are built from
     * "P_clinit" (one underscore) and "P__init" (two underscores) before JavaName.toC, so the
     * function never names itself.
     */
    public static FieldDefinition make(TranslatedClass tc, Environment env)
    {
	Identifier clinitName = Identifier.lookup(JavaName.toC(tc.getPName() + "_clinit"));
	Identifier name = makeName(tc);
	
	Identifier virTableInitializer = tc.getVirtualTableInitFuncName();
	// May be an empty array, which yields an empty nested block in the generated body.
	Statement methodTableInitFCallStmts[] = makeMethodTableInitFCallStmts(tc);
	return (
		new SourceField
		(
		 env, 
		 null, 
		 null, 
		 0, 
		 Type.tMethod
		 (
		  Type.tType("V"),
		  (
		   (new TypeStack(1))
		   .push(Type.tType("Loracle/aurora/ncomp/jvmc/jtc_context;"))
		   .toArray()
		   )
		  ),
		 name, 
		 (
		  (new IdentifierStack(1))
		  .push(Identifier.lookup("ctx"))
		  .toArray()
		  ), 
		 (new IdentifierStack(0)).toArray(), 
		 new CompoundStatement
		 (
		  0, 
		  (
		   new StatementStack(3)
		   .push
		   (
		    new ExpressionStatement
		    (
		     0, 
		     new MethodExpression
		     (
		      0, 
		      null, 
		      virTableInitializer,
		      (
		       (new ExpressionStack(1))
		       .push(new IdentifierExpression(0, Identifier.lookup ("ctx")))
		       .toArray()
		       )
		      )
		     )
		    )
		   .push
		   (
		    new CompoundStatement
		    (
		     0, 
		     (
		      (new StatementStack(1))
		      .push(methodTableInitFCallStmts)
		      .toArray()
		      )
		     )
		    )
		   .push
		   (
		    new ExpressionStatement
		    (
		     0, 
		     new MethodExpression
		     (
		      0, 
		      null, 
		      clinitName,
		      (
		       (new ExpressionStack (1))
		       .push(new IdentifierExpression(0, Identifier.lookup("ctx")))
		       .toArray()
		       )
		      )
		     )
		    )
		   .toArray()
		  )
		 )
		 )
		);
    }

    /**
     * Same name, return type and parameter as make() but with a null body, so a declaration can
     * precede the definition; any change to make()'s signature must be mirrored here.
     */
    public static FieldDefinition prototype(TranslatedClass tc, Environment env)
    {
	Identifier name = makeName(tc);

	return (
		new SourceField
		(
		 env, 
		 null, 
		 null, 
		 0, 
		 Type.tMethod
		 (
		  Type.tType("V"),
		  (
		   (new TypeStack(1))
		   .push(Type.tType("Loracle/aurora/ncomp/jvmc/jtc_context;"))
		   .toArray()
		   )
		  ),
		 name, 
		 (
		  (new IdentifierStack(1))
		  .push(Identifier.lookup("ctx"))
		  .toArray()
		  ), 
		 (new IdentifierStack(0)).toArray(), 
		 null
		 )
		);
    }
	
    /**
     * Builds one call statement per init function name, each passing ctx. The order follows the
     * Hashtable key enumeration in ClassInterfaceInfo and so is not fixed.
     */
    private static Statement[] makeMethodTableInitFCallStmts(TranslatedClass tc)
    {
	String prefix = tc.getPName();
	Identifier[] functionNames = tc.getInterfaceInfo().getInitFunctionNames(prefix);
	int length = functionNames.length;
	Statement[] r = new Statement[length];
	for (int i = 0; i < length; ++i)
	{
	    Identifier name = functionNames[i];
	    r[i] = (
		    new ExpressionStatement
		    (
		     0, 
		     new MethodExpression
		     (
		      0, 
		      null, 
		      name, // Interface method table init function.
		      (
		       (new ExpressionStack(1))
		       .push
		       (
			new IdentifierExpression(0, Identifier.lookup("ctx"))
			)
		       .toArray()
		       )
		      )
		     )
		    );
	}
	return r;
    }

    /**
     * Shared by make() and prototype() so that the definition and its declaration carry the same
     * name.
     */
    private static Identifier makeName(TranslatedClass tc)
    {
	String pname = tc.getPName();
	pname += "__init";
	return Identifier.lookup(JavaName.toC(pname));
    }


    /**
     * Prints the generated init function for a class named "test" to standard output via a
     * SourcePrintStream over a byte buffer.
     */
    public static void main(String[] args)
    {
	BinaryClass bc = new BinaryClass(null, new ClassDeclaration(Identifier.lookup("test")),
					 0,null, null, null);
	TranslatedClass tc = new TranslatedClass(bc);
	// a bare class implements no interface, so it has no interface method tables to set up
	tc.setInterfaceInfo(new ClassInterfaceInfo());
	ByteArrayOutputStream bo = new ByteArrayOutputStream();
	make(tc, new Environment()).print(new SourcePrintStream(bo));
	System.out.println(bo.toString());
    }
}
