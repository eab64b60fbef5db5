/*
 * Defines an expression macro that takes a method declaration and an argument list. It adds that
 * method to the class being parsed and expands into a call to it. init registers the extension in
 * the parser's expression map. parse reads the source field and then the arguments before calling
 * expand.
 */
package oracle.aurora.ncomp.macros;

import java.io.IOException;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.SyntaxError;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.MethodExpression;

class METHOD_Expression
    
    extends ParserExtension
{

    Expressions expressions;

    public METHOD_Expression() {
    }

    public METHOD_Expression(ParserExtension parent) {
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

    public Expression expand(SourceField mfield,ArgumentList args) {
	// The method is added as a side effect at the point of use, so each expansion adds its own
	// method to the current class.
	getParser().getCurrentClass().add(env,mfield);
	// The null source means the call names the method with no explicit target, passing the parsed
	// arguments.
	return new MethodExpression(
	    0,
	    // source
	    null,
	    mfield.getName(),
	    new ExpressionStack(1).push(args.getArguments()).toArray());
    }

    public Object parse(Identifier id) throws IOException, SyntaxError {
        // Skips the macro name token, so the method declaration comes first and the argument list
        // after it.
        parser.scan();        
        Object expansion =
            expand(parser.parseSourceField(),
		   new ArgumentList().parse(getParser()));
        return expansion;            
    }
}
// end of METHOD_Expression
