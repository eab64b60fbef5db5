package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

/**
 * Registers the control macros: method combination (AFTER, BEFORE), dispatch on the class of a
 * value (DISPATCH_ON, DISPATCH_ON_1_ARG, IF_INSTANCEOF), SELFISH, UNLESS and UNLESS_NULL.
 */
public class Control extends ParserExtensionPackage {
    private String AFTER_Field, BEFORE_Field, DISPATCH_ON_Field, DISPATCH_ON_1_ARG_Field;
    private String SELFISH_Statement, UNLESS_Statement, UNLESS_NULL_Statement,
	IF_INSTANCEOF_Statement;

    public ParserExtensionPackage init(RebindingBatchParser parser) {
	// The package is initialized before any macro is registered with it.
	super.init(parser);
	// Each macro binds itself under the name that makeName gives for its keyword. A later binding
	// of the same name would take its place in the map.
	new AFTER_Field()             .init(makeName("AFTER"), this);
	new BEFORE_Field()            .init(makeName("BEFORE"), this);
	new DISPATCH_ON_Field()       .init(makeName("DISPATCH_ON"), this);
	new DISPATCH_ON_1_ARG_Field() .init(makeName("DISPATCH_ON_1_ARG"), this);
	new SELFISH_Statement()       .init(makeName("SELFISH"), this);
	new UNLESS_Statement()        .init(makeName("UNLESS"), this);
	new UNLESS_NULL_Statement()   .init(makeName("UNLESS_NULL"), this);
	new IF_INSTANCEOF_Statement() .init(makeName("IF_INSTANCEOF"), this);
	return this;
    }

    /**
     * The names as identifier expressions, e.g. the arguments of a method passed on to super.
     */
    static Expression[] toExpressionArray(Identifier names[]) {
	// For example, the names {x, y} give the expressions x and y, in the same order.
	return IdentifierExpression.makeArray(names);
    }
}
