/*
 * Expression keyword whose first argument is a separator and whose remaining arguments are joined
 * with it through + expressions.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.StringExpression;

class CONCAT_Expression extends ParserExtension {
Expressions expressions;

    public CONCAT_Expression (){}
    public CONCAT_Expression (ParserExtension instance) { init (instance); }

    public ParserExtension init (String keyword, Expressions expressions) {
        this.expressions = expressions;
        ParserExtensionMap addTo = expressions.getParser().getExpressionMap ();
        init (keyword, addTo);
        addTo.bind (keyword, this);
        return this;
    }

    /**
     * With fewer than two arguments, it prints the list to standard output and yields the literal
     * "".
     */
    public Expression expand (ArgumentList argumentList) {
        Expression[] exprs = argumentList.getArguments();

        if (exprs == null || exprs.length == 0 || exprs.length == 1) {
            // XXX this may need to be fixed so that we can return a proper result in the case of one arg.
            System.out.println ("-- CONCAT: boundary args list:" + exprs);
            return new StringExpression (0, "");
        } else {
            // With separator s and arguments a, b and c, the result is (((a + s) + b) + s) + c.
            // With only s and a, a is returned alone and s is unused.
            int i = 2;
            Expression separator = exprs[0];
            Expression result = exprs[1];

            for (i = 2; i < exprs.length; i++) {
                // The + operators are left-nested, so string concatenation applies as soon as the
                // left operand or the separator is a String. If none of them is, Java treats + as
                // numeric addition.
                result = new AddExpression (0, new AddExpression (0, result, separator), exprs[i]);
            }
                
            return result;
        }
    }
	
    public Object parse (Identifier name) throws IOException, SyntaxError { 
        // Advances one token, then reads the arguments through ArgumentList from this extension's
        // parser.
        parser.scan (); return expand (new ArgumentList().parse (getParser())); } 

}
