/*
 * Walks a method body while keeping a Context of declared locals, and renames captured variables
 * (identifiers that are Variable instances) so their public names do not coincide with a local in
 * that context. follow(FieldDefinition) declares the parameters and follows the body, and each
 * variable declaration is entered into the context as it is met. A plain identifier that resolves
 * to a LocalFieldIdentifierClosure causes that closure's Variable to be renamed. Nested statements
 * other than declarations and expression statements go through a
 * ComputeLexicalProjectionForClosureVariablesWalker, which follows them with a child walker whose
 * CheckContext is built from this one's.
 */
package oracle.aurora.ncomp.tree.walkers;

import java.util.Enumeration;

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
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.LocalFieldIdentifierClosure;
import oracle.aurora.ncomp.tree.NewArrayExpression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;
import oracle.aurora.ncomp.tree.Variable;

public
class ComputeLexicalProjectionForClosureVariables extends DefaultWalker {

    Context ctx;
    Environment env;

    /**
     * Used by ComputeLexicalProjectionForClosureVariablesWalker: the new context is built from the
     * builder's context and s, and the Environment is shared.
     */
    ComputeLexicalProjectionForClosureVariables(
	ComputeLexicalProjectionForClosureVariables builder,
	Statement s
    ) {
	this.ctx = new CheckContext(builder.ctx, s);
	this.env = builder.env;
    }

    /**
     * Parameters are not declared here; follow(FieldDefinition) adds them.
     */
    public
    ComputeLexicalProjectionForClosureVariables(
	Environment env,
	FieldDefinition field
    ) {
	this.ctx = new Context(field);
	this.env = env;
    }

    /**
     * Only a method that is a SourceField with a Statement body is walked; any other field comes
     * back unchanged. Every argument must be a LocalField or the cast throws ClassCastException,
     * and the arguments are declared before the body so that uses of them resolve as locals.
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
		// The grouped statements are followed in this same context, and the inherited walk is
		// skipped.
		follow(declStatemen.getStatements());
		return declStatemen;
	    }
	}
	{
	    Statement expsConv = s;
	    if (expsConv != null && expsConv instanceof ExpressionStatement) {
		ExpressionStatement exps = (ExpressionStatement) expsConv;
			return super.follow(exps);
	    }
	}
	{
	    if (s != null) {
		// Any other statement is traversed through a walker that follows it with a child finder
		// built over this context.
		s.traverse(new ComputeLexicalProjectionForClosureVariablesWalker(this,s));
	    }
	    return s;
	}
    }

     /**
      * Finds the declared identifier inside the declaration's expression and enters it into the
      * context. For x = 1, the assignment is stripped to x, and nested ArrayAccessExpressions are
      * unwrapped through their right operand. Anything other than an IdentifierExpression at the
      * end declares nothing.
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
	    Expression idExpressionConv = er;
	    if (idExpressionConv != null && idExpressionConv instanceof IdentifierExpression) {
		IdentifierExpression idExpression = (IdentifierExpression) idExpressionConv;
		{
		    Identifier idConv = idExpression.getId();
		    // A Variable is renamed until its public name is free, then declared as a
		    // LocalFieldIdentifierClosure owned by the class of ctx.getField(), which must
		    // therefore be non-null.
		    if (idConv != null && idConv instanceof Variable) {
			Variable id = (Variable) idConv;
			disambiguateDeclaration(id);
		        LocalFieldIdentifierClosure field =
			    new LocalFieldIdentifierClosure(0,ctx.getField().getClassDefinition(),id);
			ctx.declare(env,field);
		        return;
		    }
		}
		Identifier id = idExpression.getId();
		// Looked up before declaring, so this reflects the binding that existed before this
		// declaration.
		FieldDefinition previousFieldDefinition = lookup(id);
		// Entered as an int local, with zero and null for the other arguments, whatever its
		// declared type; lookups here use only its name.
		LocalField field = new LocalField(0,null,0,Type.tInt,id);
		ctx.declare(env,field);
		// If the earlier binding's name is a Variable, that Variable is renamed until its public
		// name finds no local.
		if (previousFieldDefinition != null) {
		    Identifier nameConv = previousFieldDefinition.getName();
		    if (nameConv != null && nameConv instanceof Variable) {
			Variable name = (Variable) nameConv;
			disambiguateDeclaration(name);
		    }
		}
		return;
	    }
	}
    }

    /**
     * Lookups use publicName, so the loop calls changeName until the Variable's current public
     * name finds no local; a name that is already free is left as it is.
     */
    private void disambiguateDeclaration(Variable id) {
        for (
	    FieldDefinition existingField = lookup(id.publicName());
	    existingField != null;
	    existingField = lookup(id.publicName())
	) {
	    id.changeName();
	}
    }

    /**
     * After renaming, the field takes the Variable's public name, keeping the two in step.
     */
    private void disambiguateDeclaration(LocalFieldIdentifierClosure field) {
	Variable id = field.getClosedName();
	disambiguateDeclaration(id);
        field.setName(id.publicName());
    }

    private FieldDefinition lookup(Identifier id) {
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
	    Expression idExpConv = e;
	    if (idExpConv != null && idExpConv instanceof IdentifierExpression) {
		IdentifierExpression idExp = (IdentifierExpression) idExpConv;
		{
		    Identifier idConv = idExp.getId();
		    // A Variable use is looked up by its public name but returned unchanged; nothing is
		    // renamed, and the inherited walk is skipped.
		    if (idConv != null && idConv instanceof Variable) {
			Variable id = (Variable) idConv;
			FieldDefinition f = lookup(id.publicName());
			if (f == null || f instanceof LocalFieldIdentifierClosure) {
			    ;
			} else {
			    ;
			}
			return idExp;
		    }
		}
		{
		    // For a non-Variable identifier that resolves to a LocalFieldIdentifierClosure, the
		    // closure's Variable is renamed and the field takes the new public name; the
		    // identifier itself is returned in every case.
		    FieldDefinition fconv = lookup(idExp.getId());
		    if (fconv != null && fconv instanceof LocalFieldIdentifierClosure) {
			LocalFieldIdentifierClosure f = (LocalFieldIdentifierClosure) fconv;
			disambiguateDeclaration(f);
			return idExp;
		    }
		}
		return idExp;
	    }
	}
	return super.follow(e);
    }

}
