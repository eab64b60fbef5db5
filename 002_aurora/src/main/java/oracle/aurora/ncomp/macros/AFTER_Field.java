/*
 * Rewrites a parsed method so that its body first calls the same-named super method and then runs
 * its own original statements. init binds this extension to a keyword in the parser's field map.
 * parse advances one token, parses the source field that follows and hands it to expand. expand
 * replaces the field's value in place and returns the same field object.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.walkers.StreamlineStatementFlow;

class AFTER_Field extends ParserExtension {

    /**
     * Owning Control package, assigned by init and used to reach the parser.
     */
    Control control;

    public AFTER_Field (){}
    public AFTER_Field (ParserExtension instance) { init (instance); }





/**
 * Must run before parse is used. It stores the package, registers the keyword with the field map
 * through the inherited init, and then binds it so the keyword dispatches to this instance.
 */
public ParserExtension init (String keyword, Control control) {
    this.control = control;
    ParserExtensionMap addTo = control.getParser().getFieldMap ();
    init (keyword, addTo);
    addTo.bind (keyword, this);
    return this;
}

    /**
     * The argument names become call arguments. For a method m(a, b), the body becomes super.m(a,
     * b); followed by the original body. The value is cast to Statement, so the field needs a
     * statement body.
     */
    public Field expand (SourceField sourceField) {
        
        
                Identifier name      = sourceField.getName ();
                Expression[] exprs = Control.toExpressionArray (sourceField.getArgumentNames());

        // the call to the super method runs first, then the original body
        CompoundStatement afterForm = new CompoundStatement (0, 
                new StatementStack(2)
                .push (new ExpressionStatement (0, 
				       new MethodExpression (0, 
							      new SuperExpression (0), 
							      name, 
                                                              new ExpressionStack (1).push (exprs).toArray() ) ))
				       .push ((Statement)sourceField.getValue())
				       .toArray() );
                // The two-statement compound goes through StreamlineStatementFlow before it
                // replaces the field's value.
                sourceField.setValue (new StreamlineStatementFlow().follow (afterForm));
        return sourceField;
    }

    public Object parse (Identifier name) throws IOException, SyntaxError { 
        parser.scan (); 
		return expand (parser.parseSourceField ()); } 

}
