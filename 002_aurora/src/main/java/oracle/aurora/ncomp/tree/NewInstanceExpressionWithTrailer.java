package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.ArgumentListTrailingBodies;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/* A Java parse tree node.  A new-instance expression that also carries
 * trailing field chains.
 */

public class NewInstanceExpressionWithTrailer extends NewInstanceExpression
{
    /**
     * Holds the field chain descriptions.
     */
    private FieldDefinition[]    fieldChains = null;
    
    public void setFieldChains(FieldDefinition[] fieldChains)
    {this.fieldChains = fieldChains;}
    public FieldDefinition[] getFieldChains()
    {return fieldChains;} 
    
    /**
     * Field chains stay null here; only the trailing-bodies constructor and add() set them.
     */
    public NewInstanceExpressionWithTrailer(int where, Expression right, Expression args[])
    {
        super(where, right, args);
    }
    public NewInstanceExpressionWithTrailer(int where, Expression right, ArgumentList args){
        super(where, right, args);
    }
    public NewInstanceExpressionWithTrailer(int where, FieldDefinition outerArg, Expression args[]){
        super(where, outerArg, args);
    }
    /**
     * Takes the field chains from the trailing bodies.
     * @param where
     * @param right
     * @param argumentListTrailer
     */
    public NewInstanceExpressionWithTrailer(int where, Expression right, ArgumentListTrailingBodies argumentListTrailer){
        super(where, right, argumentListTrailer);
        // Requires a non-null trailer; its chains, possibly null, are kept as given.
        fieldChains = argumentListTrailer.getFieldChains();
    }
    
    public void print(SourcePrintStream out){
        super.print(out);
    
        // Each chain prints as its own brace block after the plain expression, fields in
        // next-field order.
        if (fieldChains != null){
            for (int i = 0; i < fieldChains.length; i++) {
            out.print(" {");
                out.pushIndent();
                for (FieldDefinition fieldChain = fieldChains[i]; fieldChain != null; fieldChain = fieldChain.getNextField())
                    fieldChain.print(out);
                out.popIndent();
                out.indent();
                out.print("}");
            }//for
        } //if
    }
    
    
    public Expression constructor(){
        // Build the plain constructor, then apply the first field chain to it.
        Expression cons = super.constructor(); 
        // Only the first chain is applied; any later chains in the array are printed but never
        // built into the constructor.
        if (fieldChains != null && fieldChains.length > 0)
            return constructor(fieldChains[0], cons);
        else
            return cons;
    }
    
    /**
     * Wraps the expression in an add(field) call for each field of the chain,
     * in chain order.
     */
    Expression constructor(FieldDefinition fieldChain, Expression left){
        if (fieldChain == null)
            return left;
        else{
                // Each step wraps the previous result, so a chain a, b yields cons.add(a).add(b).
                left = new MethodExpression(0, new ExprExpression(0, left), 
                                    Identifier.lookup("add"), 
                                    new ExpressionStack(1)
                                    .push(Syntax.make(fieldChain)).toArray());
                return constructor(fieldChain.getNextField(), left);
        }
     }

    /**
     * Appends the field to the end of the first chain, creating a one-slot array and starting the
     * chain if none exists. Returns this so calls can be chained.
     */
    public NewInstanceExpressionWithTrailer add(FieldDefinition field){
        if (fieldChains == null) {
            fieldChains = new FieldDefinition[1];
        }//if

        // Walks to the last field of chain 0 and links the new field after it.
        for (FieldDefinition fieldChain = fieldChains[0]; fieldChain != null; fieldChain = fieldChain.getNextField()){
            if (fieldChain.getNextField() == null){
                fieldChain.setNextField(field);
                return this;
            }//if
        }//for
        // Reached only when chain 0 is empty; the field becomes its head.
        fieldChains[0] = field;

        return this;
    }

}
