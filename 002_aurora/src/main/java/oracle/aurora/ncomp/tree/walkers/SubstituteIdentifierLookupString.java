/*
 * Replaces each call of the form Identifier.lookup with a string literal first argument by
 * whatever the processor returns for that string; every other expression gets the default
 * traversal.
 */
package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.StringExpression;

// SubstituteIdentifierLookupString looks for
//    Identifier.lookup("SomeClass")
// and replaces it with whatever the processor returns for the name "SomeClass".
public class SubstituteIdentifierLookupString extends DefaultWalker {
	
	private IdentifierLookupStringExprProcessor processor;
	
	/**
	 * The no-argument form installs a processor that prints each name and returns null, so matched
	 * calls become null.
	 */
	public SubstituteIdentifierLookupString() {
		this(new IdentifierLookupStringExprTrivialProcessor());
	}
	
	public SubstituteIdentifierLookupString(IdentifierLookupStringExprProcessor processor) {
		this.processor = processor;
	}
	private Identifier idLookup = Identifier.lookup("lookup");
	private Identifier idIdentifier = Identifier.lookup("Identifier");
	
    public Expression follow (Expression ex) {
		if (ex == null) return ex;
		
			if (ex instanceof MethodExpression) {
				MethodExpression me = (MethodExpression) ex;
				// Names are compared by reference against the Identifiers looked up when the
				// walker was created.
				if (me.getId() == idLookup) {
					Expression left = me.getRight();
					if (left != null && left instanceof IdentifierExpression &&
						((IdentifierExpression)left).getIdentidier() == idIdentifier) {
						
						Expression[] args = me.getArgs();
						if (args != null && args.length > 0 && args[0] != null && args[0] instanceof StringExpression) {
							StringExpression sargs0 = (StringExpression) args[0];
							String nameOfClass = sargs0.getString();
							// The matched call's arguments are not walked; the processor's result,
							// even null, takes the place of the whole call.
							Expression result = processor.run(nameOfClass);
							return result;
						}
					}
				}
				return super.follow(me);
			}
			else
			return super.follow(ex);
	}
}
