/*
 * Checks and compiles a local variable declaration, held as one VarDeclarationStatement for each
 * variable, all sharing the modifiers and the type expression. Checking resolves the type once and
 * passes it, with the modifiers, to each variable's checkDeclaration in order. Because the vset is
 * passed along, a later initializer sees the variables that earlier ones assigned. Inlining and
 * code generation walk the variables in the same order.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * modifiers type var1, var2, ...; the declaration of local variables. Its statements are the
 * VarDeclarationStatements of the variables.
 */
public class DeclarationStatement extends NaryStatement {
    int mod;
    Expression type;

    public DeclarationStatement(int where, int mod, Expression type, Statement args[]) {
	super(where, DECLARATION, args);
	this.mod = mod;
	this.type = type;
    }

    /**
     * Each expression declares one variable.
     */
    public DeclarationStatement(int where, int mod, Expression type, Expression vars[]) {
	// All the wrapped variables share the declaration's position.
	this(where, mod, type, declarations(where, vars));
    }

    /**
     * Each variable is declared in turn in the scope, of the type that type names.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = reach(env, vset);
	// The type is resolved once, before any variable is declared, so int a = 1, b = a; makes both
	// variables int.
	Type t = type.toType(env, ctx);
	for (int i = 0 ; i < args.length ; i++) {
	    if (args[i] instanceof VarDeclarationStatement) {
		// The vset returned for one variable goes to the next, so in int a = 1, b = a; the
		// initializer of b sees a as assigned.
		vset = ((VarDeclarationStatement)args[i]).checkDeclaration(env, ctx, vset, mod, t,
									    exp);
	    } else {
		// Anything other than a variable declaration is reported and skipped, and the vset is left
		// as it was.
		env.error(args[i].getWhere(), "invalid.decl");
	    }
	}
	return vset;
    }

    public Statement inline(Environment env, Context ctx) {
	for (int i = 0 ; i < args.length ; i++) {
	    // Each variable is replaced in place by its inlined form, and the statement itself is
	    // kept.
	    args[i] = args[i].inline(env, ctx);
	}
	return this;
    }

    static Statement[] declarations(int where, Expression vars[]) {
	Statement args[] = new Statement[vars.length];
	for (int i = 0 ; i < vars.length ; i++) {
	    args[i] = new VarDeclarationStatement(where, vars[i]);
	}
	return args;
    }

    public Expression getType() {
	return type;
    }

    public void print(SourcePrintStream out) {
	printLabels(out);
	out.print(FieldDefinition.modifierString(mod));
	Expression.print(out, type, "", " ");
	for (int i = 0 ; i < args.length ; i++) {
	    // A separator goes before every variable but the first, giving int a, b;.
	    out.print((i > 0) ? ", " : "");
	    args[i].print(out);
	}
	out.print(";");
    }

    public void traverse(SyntaxWalker sw) {
	type = sw.follow(type);
	// The type expression is followed first, then each variable through NaryStatement.
	super.traverse(sw);
    }

    public Expression constructor() {
	return super.constructor(makeConstructorCall(new Expression[] { IntExpression.zero,
	    make(mod), make(type), make(args) }));
    }

    public void code(Environment env, Context ctx, Assembler asm) {
	for (int i = 0 ; i < args.length ; i++) {
	    args[i].code(env, ctx, asm);
	}
    }
}
