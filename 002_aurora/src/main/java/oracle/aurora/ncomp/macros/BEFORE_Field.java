/*
 * Rewrites a parsed method so that its original body runs first and control then passes to the
 * same-named super method with the method's own arguments. For void methods the super call is
 * appended as a plain statement. For any other return type the super call's result is returned, so
 * the method's value comes from super. Registration goes through init, and parse reads the
 * following source field and hands it to expand, which replaces the body in place.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.Field;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.walkers.StreamlineStatementFlow;

class BEFORE_Field extends ParserExtension {
    /**
     * Owning Control package, assigned by init; its parser supplies the field map.
     */
    Control control;

    public BEFORE_Field (){}
    public BEFORE_Field (ParserExtension instance) { init (instance); }





    /**
     * Must run before parse. It registers the keyword in the field map and binds this instance so
     * the keyword dispatches here.
     */
    public ParserExtension init (String keyword, Control control) {
        this.control = control;
        ParserExtensionMap addTo = control.getParser().getFieldMap ();
        init (keyword, addTo);
        addTo.bind (keyword, this);

        
        return this; }

    /**
     * The return type is read from the method type, and the call arguments are built from the
     * argument names through Control.toExpressionArray. For int m(a), the trailing statement is
     * return super.m(a);. For void m(a), it is super.m(a);.
     */
    public Field expand (SourceField sourceField) {

                Type   returnType    =  sourceField.getType().getReturnType ();
                Identifier name      =  sourceField.getName ();
                Expression[] exprs    =  Control.toExpressionArray(sourceField.getArgumentNames());

                final Statement returnStatement;

                // void methods only call super; others return its result
                if (returnType == Type.tVoid) {

                    returnStatement = new ExpressionStatement
                               (0, new MethodExpression (0, 
                                                         new SuperExpression (0), 
                                      name, 
                  new ExpressionStack (1).push (exprs).toArray()));
                    
                    
                } else {
                    // A ReturnStatement is used so that the super result becomes the method's
                    // value. This branch covers every type other than tVoid.
                    returnStatement = new ReturnStatement
                                (0, 
                                 new MethodExpression (0, 
                                                       new SuperExpression (0), 
                                     name, 
                                     new ExpressionStack (1).push (exprs).toArray () ));
                }
                    
                
                // Order matters here. The original statements run before the delegating call,
                // which is the reverse of AFTER_Field's arrangement.
                CompoundStatement beforeForm = new CompoundStatement (0, 
                   new StatementStack(2)
				      .push ((Statement)sourceField.getValue())
                                      .push (returnStatement)
                                      .toArray() );

                // The combined compound passes through StreamlineStatementFlow before it is stored
                // as the field's new value.
                sourceField.setValue (new StreamlineStatementFlow().follow (beforeForm));
        return sourceField;
    }




    /**
     * Advances one token, parses the method and returns it after expand has modified it.
     */
    public Object parse(Identifier name) throws IOException, SyntaxError { 
        parser.scan ();
		return expand (parser.parseSourceField ()); } }
