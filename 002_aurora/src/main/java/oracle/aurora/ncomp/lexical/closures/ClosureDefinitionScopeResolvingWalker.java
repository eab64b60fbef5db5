package oracle.aurora.ncomp.lexical.closures;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.lexical.scope.LexicalScopeResolvingWalker;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * resolve identifiers to symbols, as in LexicalScopeResolvingWalker
 *
 * In addition, resolve the free variables of closure definitions,
 * rewrite the closure bodies and record the local variables that
 * closures modify.
 */
public
class ClosureDefinitionScopeResolvingWalker extends LexicalScopeResolvingWalker {

/* local variables modified inside closures, keyed by their declaration */
Hashtable sharedLvalues;

/**
 * Child walkers share the parent's sharedLvalues, so marks made in nested scopes all land in one
 * table.
 */
public LexicalScopeResolvingWalker spawn(Statement b) {
	return new ClosureDefinitionScopeResolvingWalker(this, b);
}

protected
ClosureDefinitionScopeResolvingWalker(ClosureDefinitionScopeResolvingWalker p, Statement b) {
    super(p, b);
    this.sharedLvalues = p.sharedLvalues;
}

public ClosureDefinitionScopeResolvingWalker(Environment env, FieldDefinition fd) {
    super(env, fd);
    sharedLvalues = new Hashtable();
}


// Rewrite the local symbols in a local declaration such as int x = 6;
// Return the rewritten symbol to mark it as initialized
protected LocalField declare(Expression t, VarDeclarationStatement vds) {
    // A LocalField is made only when the declarator yields an IdentifierExpression; otherwise this
    // returns null. setValue links the field to its declaration, which later serves as the
    // sharedLvalues key.
    Expression init = declarator(t, vds);
    if (init != null && init instanceof IdentifierExpression) {
	LocalField l = makeLocalField(t, ((IdentifierExpression)init).getId());
	getCtx().declare(getEnv(), l);
	l.setValue(vds);
	return l;
    }
    return null;
}


//------------------------------------------------------------ walking stuff


public Expression follow(Expression e) { 
	Expression ee = e;
	// The loop body runs at most once: it either breaks or returns. A closure whose state is 1
	// falls through to the ordinary walk.
	while (ee != null && ee instanceof NewClosureExpression) {
		NewClosureExpression nce = (NewClosureExpression) ee;
		if (nce.getState() == 1) {
			break;
		}

		if (FindFreeVariables.trace) {
			FindFreeVariables.showArgAndType(e);
		}
		// Free variables must be resolved before the body is rewritten, because the rewriter uses
		// their types and local flags.
		findVariableMeanings(nce);
		rewriteClosureBody(nce);

		return ee;
	}
	
	return super.follow(e);
}

//
// given nce = (new) NewClosureExpression,
// mark the local variables that it uses
// so they are rewritten to arrays.
//
//	A closure definition may be nested in other closure definitions.
//	The marks initially get set a bit early on the extended Locals
//	(they could be dead when first seen because the definition
//	textually precedes the definition!).  They may be misleading,
//	so we also remember them on the side.  The marking here will
//	become vestigal; the actual marking happens later, in
//	IndirectSharedLocalVariablesWalker.
//
//
private void
rememberLocalVarNeedsCloseOverRewrite(LocalField f) {
	// The write count is marked early and may be misleading. sharedLvalues keeps the declaration
	// so that IndirectSharedLocalVariablesWalker can do the real marking.
	f.countWrite();
	Node b = f.getValue();
	sharedLvalues.put(b, f);
}

private void
findVariableMeanings(NewClosureExpression nce) {
	Enumeration e = nce.freeVariables.elements();
	while (e.hasMoreElements()) {
		Object o = e.nextElement();
		if (o != null && o instanceof FindFreeVariablesInfo) {
			FindFreeVariablesInfo fv = (FindFreeVariablesInfo) o;
			Identifier id = fv.id;

			// Locals are looked up before globals, so a local shadows a field of the same name. A
			// local that the closure assigns gets the array type of its declared type.
			LocalField l = lookupLocal(id);
			if (l != null) {
				fv.isLocal = true;
				fv.type = l.getType();
				if (fv.isLvalue) {
					fv.type = Type.tArray(fv.type);
					rememberLocalVarNeedsCloseOverRewrite(l);
				}
				continue;
			}
			// An identifier found neither as a local nor as a global keeps its type unchanged.
			FieldDefinition fd = lookupGlobal(id);
			if (fd != null) {
				fv.type = fd.getType();
			}
		}
	}
} /* findVariableMeanings */


private void
rewriteClosureBody(NewClosureExpression nce) {
	SourceField sf = nce.body;
	ClosureRewritingWalker crw = new ClosureRewritingWalker(getEnv(), sf, nce.freeVariables);
	crw.rewrite(sf);
}

public String toString() {
	StringBuffer sb = new StringBuffer("variables to rewrite:");
	if (sharedLvalues != null) {
		Enumeration ee = sharedLvalues.elements();
		while (ee.hasMoreElements()) {
			sb.append("\n" + ee.nextElement());
		}
	}

	return Syntax.toString(new Documentation(sb.toString()));
}
}
