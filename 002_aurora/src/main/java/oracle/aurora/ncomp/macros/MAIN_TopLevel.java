/*
 * Defines a top-level macro that wraps one statement in a generated script class named after the
 * source file. init binds the extension in the parser's top-level map. parse skips the macro name
 * and reads the statement. expand derives the class name from env's source and builds a
 * SourceClass in package oracle.aurora.ncomp.macros that extends java.lang.Object. It adds an argv
 * field, a main method and an execute method whose body is the statement.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.TopLevel;
import oracle.aurora.ncomp.tree.documentation.Documentation;

class MAIN_TopLevel extends ParserExtension {
    Scripting scripting;

    public MAIN_TopLevel() {
    }

    public MAIN_TopLevel(ParserExtension parent) {
        this.init(parent);
    }

    /**
     * Keeps the Scripting package and binds this instance in its parser's top-level map under the
     * given name.
     */
    public ParserExtension init(String parserExtensionName, Scripting scripting) {
        this.scripting = scripting;
        final ParserExtensionMap topLevelMap =
            scripting.getParser().getTopLevelMap();
        init(parserExtensionName, topLevelMap);
        topLevelMap.bind(parserExtensionName,this);
        return this;
    }

    /**
     *	Creates a top-level class in oracle.aurora.ncomp.macros,
     *  named after the source file and extending java.lang.Object.
     *  The following members are returned in the top-level:
     *  <ul>
     *  <li>argv
     *  <li>main
     *  <li>execute, holding &lt;statement&gt;
     *  </ul>
     */
    public TopLevel expand(Statement statement) {

	// The source of env, the extension's environment, is taken as a file path string.
	String srcName = env.getSource().toString();
	// The name of the file, without its directory.
	srcName = srcName.substring(srcName.lastIndexOf(java.io.File.separatorChar) + 1);
	// Cuts at the first dot, so "/src/Hello.java" becomes "Hello" and "Hello.test.java" also
	// becomes "Hello". The file name must contain a dot, or indexOf gives -1 and substring throws
	// StringIndexOutOfBoundsException.
	srcName = srcName.substring(0,srcName.indexOf("."));
	// The same identifier names the class, the type of the local in main and the instance main
	// creates.
	Identifier trimmedName = Identifier.lookup(srcName);
	// Prints the derived name to standard output on every expansion.
	System.out.println("-- srcName: "+trimmedName);
        
        // Text handed to Documentation for the generated class.
        String type = "generated";

        // The class lists no interfaces. Its package identifier repeats the qualifier built into
        // the class name, so a change to one must be matched in the other.
        return new SourceClass( 
	    env,
            0,
            // trimmedName
            new ClassDeclaration(
		Identifier.lookup(
		    Identifier.lookup(
			Identifier.lookup(
			    Identifier.lookup(
				Identifier.lookup("oracle"),
				Identifier.lookup("aurora")),
			    Identifier.lookup("ncomp")),
			Identifier.lookup("macros")),
		    trimmedName)),

            // generated 
            new Documentation(type),

            // 0
            0,

            // superclass
            new ClassDeclaration(Identifier.lookup(
                Identifier.lookup(
                    Identifier.lookup("java"),
                    Identifier.lookup("lang")),
                Identifier.lookup("Object"))),
            new ClassDeclarationStack(0).toArray(),
            null,

            // package
            Identifier.lookup(
		Identifier.lookup(
		    Identifier.lookup(
			Identifier.lookup("oracle"),
			Identifier.lookup("aurora")),
		    Identifier.lookup("ncomp")),
		Identifier.lookup("macros")))

	    // argv
	    .add( 
		env,
		new SourceField( 
		    0,
		    null,
		    null,
		    0,
		    Type.tArray(Type.tType(Identifier.lookup("String"))),
		    Identifier.lookup("argv"),
		    null,
		    null,
		    null))

	    // main()
	    .add( 
		env, 
		new SourceField( 
		    env,
		    null,
		    null,
		    // public static
		    9, 
		    Type.tMethod( 
			Type.tType("V"),
			new TypeStack(1).push(
			    Type.tArray(
				Type.tType(Identifier.lookup("String")))).toArray()),
		    Identifier.lookup("main"),
		    new IdentifierStack(1)
		    .push(Identifier.lookup("argv"))
		    .toArray(),
		    new IdentifierStack(0).toArray(),
		    new CompoundStatement(
			0,
			new StatementStack(3)
			.push(
			    new DeclarationStatement(
				0,0,
				new IdentifierExpression(0,trimmedName),
				new ExpressionStack(1)
				.push(
				    new AssignExpression(
					0,
					new IdentifierExpression(
					    0,
					    Identifier.lookup("script")),
					new NewInstanceExpression(
					    0,
					    new IdentifierExpression(0,trimmedName),
					    new ExpressionStack(0).toArray())))
				.toArray()))
			.push(
			    new ExpressionStatement(
				0,
				new AssignExpression(
				    0,
				    new FieldExpression(
					0,
					new IdentifierExpression(
					    0,
					    Identifier.lookup("script")),
					Identifier.lookup("argv")),
				    new IdentifierExpression(
					0,
					Identifier.lookup("argv")))))
			.push(
			    new ExpressionStatement(
				0,
				new MethodExpression(
				    0,
				    new IdentifierExpression(
					0,
					Identifier.lookup("script")),
				    Identifier.lookup("execute"),
				    new ExpressionStack(0).toArray())))
			.toArray())))

            .add( 
		env, 
		new SourceField( 
		    env,
		    null,
		    null,
		    0, 
		    Type.tMethod( 
			Type.tType("V"),
			new TypeStack(0).toArray()),
		    Identifier.lookup("execute"),
		    // formals
		    new IdentifierStack(0).toArray(),
		    // exceptions
		    new IdentifierStack(0).toArray(),
		    new CompoundStatement(
			0, 
			new StatementStack(1)
			.push(statement)
			.toArray())));

    }

    public Object parse(Identifier id) throws IOException, SyntaxError {
        // Skips the macro name token. The whole body must then be a single statement.
        parser.scan();        
        Object expansion =
            expand(parser.parseStatement());
        return expansion;            
    }
}
// end of MAIN_TopLevel
