package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

/**
 * This is a type that generates (at compile time) the Expression from
 * which it was made (at compile-compile-time).
 */
class TypeReifier extends Type {

    Expression expr;
    /**
     * A shared counter that is not synchronized, so concurrent construction could produce
     * duplicate signatures.
     */
    private static int count = 0;

    /*
     * Types that turn into identical source text may still be distinct.
     * Make sure the name is disambiguated.
     */

    protected static String makeUniqueTypeSignature(String base) {
	// A number is added to every signature, so two reifiers built from the same text still get
	// distinct types, for example "<Type-Reifier-0 x" and "<Type-Reifier-1 x".
	return "<Type-Reifier-" + (count++) + " " + base;
    }

    TypeReifier(Expression e) {
	super(0, makeUniqueTypeSignature(e.toString()));
	this.expr = e;
    }

    TypeReifier(Identifier baseId) {
	this(new IdentifierExpression(0,baseId));
    }

    public Expression constructor() {
	return (Expression)expr;
    }

    public boolean isMetaObject() {
	return true;
    }
}
