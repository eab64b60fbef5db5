/*
 * Turns a parsed method-like declaration into a factory method. The declaration's name is used as
 * a class name. The generated field is named new followed by that name and keeps the declared
 * return type, argument types and argument names. Its body is a single return of a new instance of
 * that class. The parsed field is only read, and the newly built field is what gets returned.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;

public class CONSTRUCTOR_Field extends ParserExtension {
Components components;

    public CONSTRUCTOR_Field (){}
    public CONSTRUCTOR_Field (ParserExtension instance) { init (instance); }

    /**
     * Registers the keyword in the parser's field map and binds this instance to it.
     */
    public ParserExtension init (String keyword, Components components) {
        this.components = components;
        ParserExtensionMap addTo = components.getParser().getFieldMap ();
        init (keyword, addTo);
        addTo.bind (keyword, this);
        return this;
    }


    
    /**
     * The declared return type is reused unchanged, so it must be compatible with the class named
     * by the declaration.
     */
    public Field expand (SourceField sourceField) {
        
        
        Identifier   className      = sourceField.getName ();

        Type[] constructorTypes    =   
            sourceField.
            getType().
            getArgumentTypes();

        
        Identifier[] constructorArgs    =   sourceField.getArgumentNames();

        Type returnType = sourceField.getType().getReturnType();


       // For a declaration named Point that takes x and y, this yields newPoint. The body below
       // becomes return new Point(x, y);.
       Identifier constructorName      =  Identifier.lookup ("new" + className);


       // builds a factory method "new<ClassName>" returning a new instance
       return new  SourceField (this.env, 
                null, 
                null, 
                1, 
                Type.tMethod (returnType, 
                              new TypeStack (1).push (constructorTypes).toArray()), 
                constructorName, 
                new IdentifierStack(1).push (constructorArgs).toArray(), 
                new IdentifierStack(0).toArray(),
                new CompoundStatement (0, 
                          new StatementStack(1)
                          .push (new ReturnStatement (0, 
                             new  NewInstanceExpression (0, 
                                                         // XXX fix this so it works with generics!
                       new IdentifierExpression (0, className),
                       new ExpressionStack (1).push (IdentifierExpression.makeArray (constructorArgs)).toArray())))
                          .toArray()));
    }

	
    public Object parse (Identifier name) throws IOException, SyntaxError { 
        // Advances one token and parses the declaration that follows. The SourceField that expand
        // builds, not the parsed one, is the result.
        parser.scan (); return expand (parser.parseSourceField ()); } 

}
