package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

// makes up a constructor form for glued identifiers
class IdentifierGlueReifier extends Identifier {
    static String name = "<glue-identifier-reifier>";
    IdentifierStack parts;
    IdentifierGlueReifier(IdentifierStack parts){
	super(name);
	this.parts = parts;
    }

    /**
     * Builds one argument by chaining AddExpressions from the left, starting with Syntax.make("").
     * For parts a and b this gives ("" + a.constructor()) + b.constructor(). An empty stack yields
     * just the seed.
     */
    public Expression[] constructorArgs() {
	Identifier[] idl = this.parts.toArray();
	int len = idl.length;
	Expression arg = Syntax.make("");
	for(int i = 0; i < len; i++){
	    arg = new AddExpression(0, arg, idl[i].constructor());
	}
	return new Expression[] { arg };
    }
}
