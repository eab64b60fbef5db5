/*
 * Expression keyword that parses an argument list and folds it into a left-nested chain of &&
 * expressions.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.AndExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.Expression;

class AND_Expression extends ParserExtension {
Expressions expressions;

    public AND_Expression (){}
    public AND_Expression (ParserExtension instance) { init (instance); }

    /**
     * Registers and binds the keyword in the parser's expression map; the package must already
     * have a parser.
     */
    public ParserExtension init (String keyword, Expressions expressions) {
        this.expressions = expressions;
        ParserExtensionMap addTo = expressions.getParser().getExpressionMap ();
        init (keyword, addTo);
        addTo.bind (keyword, this);
        return this;
    }

    /**
     * A null or empty list yields the constant true. A single argument is returned as it is.
     * Arguments a, b and c give ((a && b) && c), so evaluation order and short-circuiting run left
     * to right.
     */
    public Expression expand (ArgumentList argumentList) {
        Expression[] exprs = argumentList.getArguments();

        if (exprs == null || exprs.length == 0) 
            return new BooleanExpression (0, true);
        else {
            int i = 1;
            Expression result = exprs[0];

            for (i = 1; i < exprs.length; i++) {
                result = new AndExpression (0, result, exprs[i]);
            }
                
            return result;
        }
    }
	
    public Object parse (Identifier name) throws IOException, SyntaxError { 
        // Advances one token, then reads the arguments through ArgumentList from this extension's
        // parser.
        parser.scan (); return expand (new ArgumentList().parse (getParser())); } 

}
