/*
 * Expands a slot declaration into a lazily computed cached value. From the parsed SlotParameters
 * it builds a SourceClass named oracle.aurora.ncomp.macros.cacheBag that extends java.lang.Object.
 * Three members are added in order: the slot field, whose value is the unbound marker; a getter;
 * and a computer method whose body is the declared initializer. detachAllFields is then called on
 * the holder, and its result is returned as the Field.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Field;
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
import oracle.aurora.ncomp.tree.EqualExpression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.documentation.Documentation;

class Cache_Field extends ParserExtension {

    /**
     * Owning Attributes package, assigned by init and used to reach the parser's field map.
     */
    Attributes attributes;

    public Cache_Field() {}
    public Cache_Field(ParserExtension instance) { init (instance); }




    /**
     * Registers the keyword in the field map and binds this instance to it; Attributes.init calls
     * this for both cache and CACHE.
     */
    public ParserExtension init (String keyword, Attributes attributes) {
        this.attributes = attributes;
        ParserExtensionMap addTo = attributes.getParser().getFieldMap ();
        init (keyword, addTo);
        addTo.bind (keyword, this);
        return this;
    }

    /**
     * For a slot count of type int with unbound value -1, the result is the field count = -1, plus
     * int getCount() { if (count == -1) count = computeCount(); return count; } and int
     * computeCount() { initializer }. If the computer returns the unbound value again, each later
     * get call recomputes. The documentation strings embed key, the type name and the slot name.
     */
    public Field expand (SlotParameters parameters) {
	// builds the slot, its lazy getter and its computer in a holder class, then detaches them

	return (new SourceClass 
		(env, 
		 0,
		 (new ClassDeclaration ( 
			Identifier.lookup (Identifier.lookup (Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), 
Identifier.lookup("aurora")), Identifier.lookup ("ncomp")), Identifier.lookup ("macros")), Identifier.lookup ("cacheBag")))), 
		 new Documentation ("generated"),
		 0, 
		 new ClassDeclaration (
			Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("lang")), Identifier.lookup("Object"))),
		 new ClassDeclarationStack(0).toArray(),
		 null,
		 Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")), Identifier.lookup("ncomp")), Identifier.lookup("macros"))
		)
	   .add 
	    (env, 
	     new SourceField 
		 (0,
		  null,
		  "\njsl " + key + " " + parameters.type.getName() + " " + parameters.name + " \n",
		  2, 
		  parameters.type,
		  parameters.name, 
		  null,
		  null,
		  parameters.unbound
	        )
	       )
	     .add 
	      (env,  /* expected sig from caller is getX of type Y */

		new SourceField 
		 (env,
		  null,
		  "jsl " + key + " getter for " + parameters.name, 
		  1, 
		  Type.tMethod (parameters.type, new TypeStack(0).toArray()),
		  AccessorUtilities.makeGetter (parameters.name),
		  new IdentifierStack(0).toArray(), 
		  new IdentifierStack(0).toArray(),
		  new CompoundStatement
		   (0,
		    new StatementStack(2)
			   .push (new IfStatement 
				   (0, 
				    new EqualExpression
					 (0,
					  new IdentifierExpression (0, 
								    parameters.name), 
								        parameters.unbound
					 ), 
				    new ExpressionStatement 
					 (0, 
					  new AssignExpression 
					   (0, 
					    new IdentifierExpression (0, parameters.name),
					    new MethodExpression 
						 (0, 
						  null, 
						  AccessorUtilities.makeInitializer (parameters.name),
					          new ExpressionStack(0).toArray()) )), 
				    null))
			   .push (new ReturnStatement 
				   (0, 
				    new IdentifierExpression (0, parameters.name)))
			   .toArray()))) // close compound statement

	     .add 
	      (env,
		new SourceField 
		 (env,
		  null,
		  "jsl " + key + " computer for " + parameters.name, 
		  4, 
		  Type.tMethod (parameters.type, new TypeStack(0).toArray()),
		  AccessorUtilities.makeInitializer (parameters.name),
		  new IdentifierStack(0).toArray(), 
		  new IdentifierStack(0).toArray(),
		  new CompoundStatement (0, 
		     new StatementStack(1)
				   .push (parameters.initializer)
				   .toArray()))) // close compound statement

             .detachAllFields()
            );


    } // close expand
	
    public Object parse (Identifier name) throws IOException, SyntaxError { 
        // Advances one token, then lets SlotParameters.parse read the slot's parts through this
        // extension.
        parser.scan (); return expand (SlotParameters.parse(this)); } 

}
