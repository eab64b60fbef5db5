/*
 * Defines an expression macro that folds an argument list into a left-nested disjunction. init
 * binds the extension in the parser's expression map. parse skips the macro token and reads the
 * arguments for expand.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.OrExpression;

class OR_Expression extends ParserExtension {
    Expressions expressions;

    public OR_Expression() {
    }
    
    public OR_Expression(ParserExtension parent) {
        this.init(parent);
    }

    public ParserExtension init(String parserExtensionName, Expressions expressions) {
        this.expressions = expressions;
        final ParserExtensionMap expressionMap =
            expressions.getParser().getExpressionMap();
        
        init(parserExtensionName, expressionMap);
        expressionMap.bind(parserExtensionName,this);
        return this;
    }

    public Expression expand(ArgumentList args) {
        Expression[] expressions = args.getArguments();

        // A null or empty list gives the literal false, the identity for a disjunction.
        if (expressions == null || expressions.length == 0) {
            return new BooleanExpression(0,false);
        } else {
            // Starts from the first argument unchanged. One argument a returns a itself, and a, b,
            // c give (a || b) || c.
            Expression ors = expressions[0];
            for (int i = 1; i < expressions.length; i++) {
                ors = new
		    OrExpression(
			0,
			ors,
			expressions[i]);
            }
            return ors;
        }
    }
    
    public Object parse(Identifier id) throws IOException, SyntaxError {
        // Skips the macro name token before the argument list is parsed.
        parser.scan();        
        Object expansion =
            expand(new ArgumentList().parse(getParser()));
        return expansion;            
    }
}
// end of OR_Expression
