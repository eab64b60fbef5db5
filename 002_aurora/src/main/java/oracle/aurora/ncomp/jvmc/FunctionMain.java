/*
 * Builds, as a syntax tree, a C-style entry function "main(argc, argv)" for a set of translated
 * classes. The function declares and initializes a context variable "env", calls each class's init
 * function, then calls run(env). make assembles the function. makeBody and makeClassInitCalls
 * produce one call statement per class, in array order. makePrototypes gives a matching
 * declaration per class through ClassInitFunction.prototype. The standalone main loads each class
 * named on the command line and prints the generated function as text.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public 
class FunctionMain {

    private static
    Statement[] makeClassInitCalls (TranslatedClass tcs[])
    {
	// The result has exactly one statement per class, so an empty array yields no calls. Each
	// callee name is the class's getPName with "__init" appended, passed through JavaName.toC; for
	// a class whose getPName returns "P", that is JavaName.toC("P__init"). Each call passes the
	// identifier "env" as its only argument.
	int tcsLength = tcs.length;
	Statement result[] = new Statement[tcsLength];

	for (int i = 0; i < tcsLength; ++i) {
	    Identifier id = Identifier.lookup(JavaName.toC(tcs[i].getPName()+"__init"));
	    result[i] = new ExpressionStatement(0, new MethodExpression(0, null, id, new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("env"))).toArray()));
	}
	return result;
    }

    public static
    FieldDefinition[] makePrototypes (TranslatedClass tcs[], Environment env)
    {
	// Prototypes come out in the same order and number as tcs, so they line up with the init calls
	// that makeClassInitCalls generates.
	int tcsLength = tcs.length;
	FieldDefinition result[] = new FieldDefinition[tcsLength];

	for (int i = 0; i < tcsLength; ++i) {
	    result[i] = ClassInitFunction.prototype(tcs[i], env);
	}
	return result;
    }

    private static
    Statement[] makeBody (TranslatedClass tcs[]) {
	// The body holds only the class init calls; make wraps them with the surrounding context setup
	// and the run call.
	return makeClassInitCalls(tcs);
    }

    /**
     * The method type encodes a void return and parameters of int and argv_t, matching the argc
     * and argv names. Statement order matters: env is declared and initialized before the nested
     * block of class init calls uses it, and run(env) comes last, after every class is
     * initialized. The init calls sit in their own inner compound statement.
     */
    public static
    FieldDefinition make (TranslatedClass tcs[], Environment env) 
    {
	// calls to all needed class init functions
	Statement classInitCalls[] = makeBody(tcs);

	// main entry point function
	return new
	    SourceField (env,
			 null,
			 "\n\nmain entry point\n\n",				// documentation
			 0,					// modifiers
			 Type.tMethod(Type.tType("V"), 
				      new TypeStack(2)
				      .push(Type.tType("I"))
				      .push(Type.tType("Loracle/aurora/ncomp/jvmc/argv_t;"))
				      .toArray()
				      ),
			 Identifier.lookup("main"),
			 new IdentifierStack(2)
			 .push(Identifier.lookup("argc"))
			 .push(Identifier.lookup("argv"))
			 .toArray(),							// arguments
			 new IdentifierStack(0)
			 .toArray(),							// exceptions
			 // body
			 new CompoundStatement(0, 
					       new StatementStack(4)
					       // declare "ncomp_environment*	env"
					       .push( new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("DECLARE_CONTEXT"), new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("env"))).toArray())))

					       // initialize ncomp_environment* env
					       .push( new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("INIT_CONTEXT"), new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("env"))).toArray())))

					       // invoke all class init functions
					       .push ( new CompoundStatement(0, new StatementStack(1).push(classInitCalls).toArray()))

					       // invoke run(env)
					       .push( new ExpressionStatement(0, new MethodExpression(0, null, Identifier.lookup("run"), new ExpressionStack(1).push(new IdentifierExpression(0, Identifier.lookup("env"))).toArray())))
					       .toArray())
			 );
    } 

    public static 
    void main (String[] args) {
	// Each command-line argument is taken as a class name and resolved with XrefBinaryClass.lookup
	// in one shared BatchEnvironment. The generated function is printed to standard output.
	TranslatedClass tcs[] = new TranslatedClass[args.length];
	BatchEnvironment env = new BatchEnvironment();
	for (int i = 0; i < args.length; ++i) {
	    tcs[i] = new TranslatedClass(XrefBinaryClass.lookup(args[i], env));
	}
	System.out.println(Syntax.toString(make(tcs, env)));
    }
}
