/*
 * Defines an expression macro that takes an argument list and produces the conjunction of the
 * negations of its arguments. init binds the extension in its package parser's expression map
 * under the macro name. parse skips the macro token, reads the argument list and passes it to
 * expand.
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
import oracle.aurora.ncomp.tree.NotExpression;

class NOT_Expression extends ParserExtension {
    Expressions expressions;

    public NOT_Expression() {
    }

    public NOT_Expression(ParserExtension parent) {
        this.init(parent);
    }

    /**
     * Keeps the Expressions package and binds this instance in that parser's expression map, so
     * the macro name dispatches here.
     */
    public ParserExtension init(String parserExtensionName, Expressions expressions) {
        this.expressions = expressions;
        final ParserExtensionMap expressionMap =
            expressions.getParser().getExpressionMap();

        init(parserExtensionName, expressionMap);
        expressionMap.bind(parserExtensionName,this);
        return this;
    }

     /**
     *  This static rewrite method turns the arguments into
     *  the conjunction of their negations; with no arguments
     *  it yields true.
     */
    public Expression expand(ArgumentList args) {
        Expression[] expressions = args.getArguments();

        // A null or empty list gives the literal true, the identity for a conjunction.
        if (expressions == null || expressions.length == 0) {
            return new BooleanExpression(0,true);
        } else {
            // The first negation seeds the result, and the loop wraps it on the left. So arguments
            // a, b, c give (!a && !b) && !c, and a single argument a gives just !a.
            Expression nots = new NotExpression(0,expressions[0]);

            for (int i = 1;i < expressions.length; i++) {
                Expression notOfIthExpression =
                    new NotExpression(0,expressions[i]);
                nots = new
		    AndExpression(
			0,
			nots,
			notOfIthExpression);
            }
            return nots;
        }
    }

    public Object parse(Identifier id) throws IOException, SyntaxError {
        parser.scan();        
        Object expansion =
            expand(new ArgumentList().parse(getParser()));
        return expansion;            
    }
}
// end of NOT_Expression
