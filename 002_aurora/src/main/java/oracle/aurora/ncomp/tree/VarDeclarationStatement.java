package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * One variable of a declaration: its name, "name = init", or "name[] = init" (see
 * DeclarationStatement).
 */
public class VarDeclarationStatement extends Statement {
    Expression expr;

    public VarDeclarationStatement(int where, Expression expr) {
	super(VARDECLARATION, where);
	this.expr = expr;
    }

    /**
     * The variable that checking declared (its number is its slot), and its initial value,
     * converted to its type; init is null without one.
     */
    LocalField field;
    Expression init;

    public LocalField getField() {
	return field;
    }

    public Expression getInit() {
	return init;
    }

    /**
     * Declare the variable of type t (with [] after the name, an array of them) in ctx; it
     * is assigned by its initializer, which is checked after it is declared.
     */
    long checkDeclaration(Environment env, Context ctx, long vset, int mod, Type t,
			  Hashtable exp) {
	Expression e = expr;
	// Cleared first, so a declaration without "=" never keeps an initializer from an earlier
	// check.
	init = null;
	if (e instanceof AssignExpression) {
	    init = ((AssignExpression)e).right;
	    e = ((AssignExpression)e).left;
	}
	// Each [] after the name adds a dimension: int a[][] declares an int[][]. A size in the
	// brackets is an error, and tError is not wrapped, so only one error follows.
	while (e instanceof ArrayAccessExpression) {
	    if (((ArrayAccessExpression)e).index != null) {
		env.error(where, "array.dim.in.decl");
	    }
	    t = (t == Type.tError) ? t : Type.tArray(t);
	    e = ((ArrayAccessExpression)e).right;
	}
	// Anything but a plain name after the brackets is invalid; field then stays null and nothing
	// is declared.
	if (!(e instanceof IdentifierExpression)) {
	    env.error(where, "invalid.decl");
	    return vset;
	}
	Identifier id = ((IdentifierExpression)e).id;
	// A redefinition is reported, but the new variable is still declared and shadows the old one.
	if (ctx.getLocalField(id) != null) {
	    env.error(where, "local.redefined", id);
	}
	field = new LocalField(where, ctx.getField().getClassDefinition(), mod, t, id);
	ctx.declare(env, field);
	if (init != null) {
	    vset = init.checkInitializer(env, ctx, vset, t, exp);
	    init = convert(env, ctx, t, init);
	    // Only a declaration with an initializer marks the variable as definitely assigned.
	    vset |= Context.bit(field.getNumber());
	}
	return vset;
    }

    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	// This statement is checked only through checkDeclaration; checked on its own it is reported
	// as an invalid declaration.
	env.error(where, "invalid.decl");
	return vset;
    }

    public Statement inline(Environment env, Context ctx) {
	if (init != null) {
	    init = init.inlineValue(env, ctx);
	}
	return this;
    }

    public Expression getExpr() {
	return expr;
    }

    public void setExpr(Expression expr) {
	this.expr = expr;
    }

    public void print(SourcePrintStream out) {
	super.print(out);
	Expression.print(out, expr, "", "");
    }

    public void traverse(SyntaxWalker sw) {
	expr = sw.follow(expr);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(IntExpression.zero, make(expr)));
    }

    /**
     * The variable takes the next number of the scope; its initial value is stored in it.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	// Declaring it again here gives the variable its slot in the scope being coded, before its
	// number is used by the store.
	ctx.declare(env, field);
	if (init != null) {
	    init.codeValue(env, ctx, asm);
	    // The value is converted to the declared type, and the store instruction is chosen by that
	    // type.
	    Expression.codeConversion(asm, where, init.type, field.getType());
	    asm.add(where, opc_istore + field.getType().getTypeCodeOffset(),
		    Integer.valueOf(field.getNumber()));
	}
    }
}
