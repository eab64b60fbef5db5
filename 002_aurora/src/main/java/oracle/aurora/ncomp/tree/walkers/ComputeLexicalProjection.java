/*
 * Walks a method body while keeping a Context of the locals declared so far, and gives closure
 * names (IdentifierExpressionClosure and LocalFieldSyntaxClosure) fresh names while they coincide
 * with a local in that context. Walking starts at follow(FieldDefinition), which declares the
 * parameters and then follows the body. Variable declarations are entered into the context as they
 * are met, and a plain identifier use that resolves to a closure field triggers renaming of that
 * closure. Statements other than declarations and expression statements are handed to a
 * ComputeLexicalProjectionWalker, and the package-private constructor gives nested walkers a
 * CheckContext built from the parent's context, sharing the same Environment.
 */
package oracle.aurora.ncomp.tree.walkers;

import java.util.Enumeration;

import oracle.aurora.ncomp.java.AmbiguousField;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CheckContext;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IdentifierExpressionClosure;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.LocalFieldSyntaxClosure;
import oracle.aurora.ncomp.tree.NewArrayExpression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;

public
class ComputeLexicalProjection extends DefaultWalker {

    Context ctx;
    Environment env;

    /**
     * The new context is built from the builder's context and s, and the Environment is shared
     * rather than copied.
     */
    ComputeLexicalProjection(
	ComputeLexicalProjection builder,
	Statement s
    ) {
	this.ctx = new CheckContext(builder.ctx, s);
	this.env = builder.env;
    }

    /**
     * Parameters are not declared here; follow(FieldDefinition) adds them.
     */
    public
    ComputeLexicalProjection(
	Environment env,
	FieldDefinition field
    ) {
	this.ctx = new Context(field);
	this.env = env;
    }

    /**
     * Only a method that is a SourceField with a Statement body is walked; any other field is
     * returned unchanged with nothing declared. Every argument must be a LocalField or the cast
     * throws ClassCastException, and the arguments are declared before the body so that uses of
     * them resolve as locals.
     */
    public FieldDefinition follow(FieldDefinition field) {
	if (field != null && field.isMethod()) {
	    FieldDefinition fconv = field;
	    if (fconv != null && fconv instanceof SourceField) {
		SourceField sfield = (SourceField) fconv;
		Node nconv = field.getValue();
		if (nconv != null && nconv instanceof Statement) {
		    Statement s = (Statement) nconv;
		    Enumeration args = sfield.getArgs().elements();
		    while (args.hasMoreElements()) {
			ctx.declare(env,(LocalField) args.nextElement());
		    }
		    follow(s);
		}
	    }
	}
	return field;
    }



    /**
     * Dispatches on the statement's class, and the first matching case returns; a null statement
     * falls through to the last case and is returned as null.
     */
    public Statement follow(Statement s) {
	{
	    Statement varDeclStatemenConv = s;
	    if (varDeclStatemenConv != null && varDeclStatemenConv instanceof VarDeclarationStatement) {
		VarDeclarationStatement varDeclStatemen = (VarDeclarationStatement) varDeclStatemenConv;
		// The name is declared before the inherited walk of the statement, so it is already in the
		// context when that walk reaches the statement's parts.
		declare(varDeclStatemen);
		return super.follow(varDeclStatemen);
	    }
	}
	{
	    Statement declStatemenConv = s;
	    if (declStatemenConv != null && declStatemenConv instanceof DeclarationStatement) {
		DeclarationStatement declStatemen = (DeclarationStatement) declStatemenConv;
		// The grouped statements are followed in this same context rather than a nested one, and
		// the inherited walk is skipped.
		follow(declStatemen.getStatements());
		return declStatemen;
	    }
	}
	{
	    Statement expsConv = s;
	    if (expsConv != null && expsConv instanceof ExpressionStatement) {
		ExpressionStatement exps = (ExpressionStatement) expsConv;
			// Expression statements get the inherited walk in the current context.
			return super.follow(exps);
	    }
	}
	{
	    if (s != null) {
		// Any other statement is traversed by a ComputeLexicalProjectionWalker built from this
		// walker and s.
		s.traverse(new ComputeLexicalProjectionWalker(this,s));
	    }
	    return s;
	}
    }

     /**
      * Finds the declared identifier inside the declaration's expression and enters it into the
      * context. For x = 1, the assignment is stripped to x, and nested ArrayAccessExpressions are
      * unwrapped through their right operand until something else remains. If what remains is
      * neither kind of identifier, nothing is declared.
      */
     void declare(VarDeclarationStatement s) {
	Expression er = s.getExpr();
	{
	    Expression assignExpConv = er;
	    if (assignExpConv != null && assignExpConv instanceof AssignExpression) {
		AssignExpression assignExp = (AssignExpression) assignExpConv;
		er = assignExp.getLeft();
	    }
	}
	{
	    Expression arrayAccessExpConv = er;
	    while (arrayAccessExpConv != null && arrayAccessExpConv instanceof ArrayAccessExpression) {
		ArrayAccessExpression arrayAccessExp = (ArrayAccessExpression) arrayAccessExpConv;
		er = arrayAccessExp.getRight();
		arrayAccessExpConv = er;
	    }
	}
	{
	    Expression idExpressionClosureConv = er;
	    // A closure name is renamed until no local holds it and is then declared as a
	    // LocalFieldSyntaxClosure; the return keeps the plain-identifier case from also running.
	    if (idExpressionClosureConv != null && idExpressionClosureConv instanceof IdentifierExpressionClosure) {
		IdentifierExpressionClosure idExpressionClosure = (IdentifierExpressionClosure) idExpressionClosureConv;
		disambiguateDeclaration(idExpressionClosure);
		LocalFieldSyntaxClosure field =
		    new LocalFieldSyntaxClosure(0,null,idExpressionClosure);
		ctx.declare(env,field);
		return;
	    }
	}
	{
	    Expression idExpConv = er;
	    if (idExpConv != null && idExpConv instanceof IdentifierExpression) {
		IdentifierExpression idExp = (IdentifierExpression) idExpConv;
		Identifier id = idExp.getId();
		// Looked up before declaring, so this is the binding that existed before this declaration.
		FieldDefinition previousFieldDefinition = lookupLocal(id);
		// Entered as an int local, with zero and null for the other arguments, whatever its
		// declared type; the lookups in this class use only its name.
		LocalField field = new LocalField(0,null,0,Type.tInt,id);
		ctx.declare(env,field);
		{
		    FieldDefinition closureConv = previousFieldDefinition;
		    // If the name previously belonged to a closure field, that closure is renamed until
		    // its name finds no local, and the field takes the new name; for example, a closure
		    // field x followed by a plain declaration of x ends with the closure under another
		    // name.
		    if (closureConv != null && closureConv instanceof LocalFieldSyntaxClosure) {
			LocalFieldSyntaxClosure closure = (LocalFieldSyntaxClosure) closureConv;
			disambiguateDeclaration(closure);
		    }
		}
		return;
	    }
	}
    }

    /**
     * Renames the closed name and copies the resulting identifier into the field, so the field and
     * its closure keep the same name.
     */
    private void disambiguateDeclaration(LocalFieldSyntaxClosure field) {
	IdentifierExpressionClosure idExpressionClosure = field.getClosedName();
	disambiguateDeclaration(idExpressionClosure);
	field.setName(idExpressionClosure.getId());
    }

    /**
     * Calls changeName repeatedly until lookupLocal finds no local for the current id; if the name
     * is already free, nothing changes.
     */
    private void disambiguateDeclaration(IdentifierExpressionClosure idExpressionClosure) {
	for (
	    FieldDefinition existingField = lookupLocal(idExpressionClosure.getId());
	    existingField != null;
	    existingField = lookupLocal(idExpressionClosure.getId())
	) {
	    idExpressionClosure.changeName();
	}
    }

    /**
     * Resolves through the context and Environment, and returns null when the lookup throws
     * AmbiguousField or ClassNotFound.
     */
    private FieldDefinition lookupGlobal(Identifier id) {
	try {
	    return ctx.getField(env,id);
	} catch (AmbiguousField ambigField) {
	;
	} catch (ClassNotFound notFound) {
	;
	}
	return null;
    }

    private FieldDefinition lookupLocal(Identifier id) {
	return ctx.getLocalField(id);
    }

    /**
     * Casts and new-array expressions are followed only through their operand and their arguments,
     * without the inherited walk.
     */
    public Expression follow(Expression e) {
	{
	    Expression castExpConv = e;
	    if (castExpConv != null && castExpConv instanceof CastExpression) {
		CastExpression castExp = (CastExpression) castExpConv;
		follow(castExp.getRight());
		return castExp;
	    }
	}
	{
	    Expression newArrayExpConv = e;
	    if (newArrayExpConv != null && newArrayExpConv instanceof NewArrayExpression) {
		NewArrayExpression newArrayExp = (NewArrayExpression) newArrayExpConv;
		follow(newArrayExp.getArgs());
		return newArrayExp;
	    }
	}
	{
	    Expression idExpressionClosureConv = e;
	    // A closure identifier is looked up but returned unchanged: nothing is declared or
	    // renamed, and the inherited walk is skipped.
	    if (idExpressionClosureConv != null && idExpressionClosureConv instanceof IdentifierExpressionClosure) {
		IdentifierExpressionClosure idExpressionClosure = (IdentifierExpressionClosure) idExpressionClosureConv;
		FieldDefinition f = lookupLocal(idExpressionClosure.getId());
		if (f == null || f instanceof LocalFieldSyntaxClosure) {
		    ;
		} else {
		    ;
		}
		return idExpressionClosure;
	    }
	}
	{
	    Expression idExpConv = e;
	    if (idExpConv != null && idExpConv instanceof IdentifierExpression) {
		IdentifierExpression idExp = (IdentifierExpression) idExpConv;
		{
		    // A plain use that resolves to a closure field renames that closure and its field, so
		    // a plain x no longer shares its name with a closure.
		    FieldDefinition fconv = lookupLocal(idExp.getId());
		    if (fconv != null && fconv instanceof LocalFieldSyntaxClosure) {
			LocalFieldSyntaxClosure f = (LocalFieldSyntaxClosure) fconv;
			disambiguateDeclaration(f);
		    }
		}
		return idExp;
	    }
	}
	return super.follow(e);
    }

}
