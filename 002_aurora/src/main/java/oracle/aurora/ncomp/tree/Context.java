package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.AmbiguousField;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;

/**
 * A scope in a member's body: the member, the statement that opens the scope, and the local
 * variables declared so far, which inner scopes see and outer ones don't.
 */
public class Context implements Constants {
    Context prev;
    Node node;
    FieldDefinition field;

    /**
     * The innermost local variable; the others follow through LocalField.prev.
     */
    LocalField locals;

    /**
     * The number the next local variable gets.
     */
    int varNumber;

    /**
     * The scope of a member's body; an instance method's variables start after this.
     */
    public Context(FieldDefinition field) {
	this.field = field;
	// In an instance method slot 0 holds this, so the first local is numbered 1. A static member,
	// or no member at all, starts at 0.
	this.varNumber = (field == null || field.isStatic()) ? 0 : 1;
    }

    /**
     * The scope that stat opens inside ctx.
     */
    public Context(Context ctx, Statement stat) {
	this.prev = ctx;
	this.node = stat;
	this.field = ctx.field;
	// The inner scope starts from the outer scope's variables and next number. Later declarations
	// change only this Context, so the outer scope never sees them.
	this.locals = ctx.locals;
	this.varNumber = ctx.varNumber;
    }

    /**
     * The member whose body this is.
     */
    public FieldDefinition getField() {
	return field;
    }

    /**
     * Declare a local variable in this scope; it gets the next variable number, which is
     * returned.
     */
    public int declare(Environment env, LocalField local) {
	local.prev = locals;
	locals = local;
	local.number = varNumber;
	// A long or double takes two numbers, and every other type takes at least one. For example,
	// with varNumber 1 a long gets 1 and the next variable gets 3.
	varNumber += Math.max(1, local.getType().stackSize());
	return local.number;
    }

    /**
     * The local variable that the name means here, or null.
     */
    public LocalField getLocalField(Identifier name) {
	// The search runs innermost first, so an inner declaration hides an outer one of the same
	// name.
	for (LocalField f = locals ; f != null ; f = f.prev) {
	    // Names are compared with ==, so the same name must be the same Identifier object.
	    if (f.getName() == name) {
		return f;
	    }
	}
	return null;
    }

    /**
     * The variable that the name means here: a local variable, else a variable of the
     * member's class or one it inherits; null if none.
     */
    public FieldDefinition getField(Environment env, Identifier name)
	throws AmbiguousField, ClassNotFound {
	FieldDefinition f = getLocalField(name);
	if (f != null) {
	    return f;
	}
	ClassDefinition c = (field == null) ? null : field.getClassDefinition();
	return (c == null) ? null : c.getVariable(env, name);
    }

    /**
     * Drop from vset the variables declared in the scopes inside this one.
     */
    public long removeAdditionalVars(long vset) {
	// A negative vset marks an unreached place and is kept whole, so it stays marked.
	if (vset < 0) {
	    return vset;
	}
	// Only the bits below varNumber are kept. For example, varNumber 3 keeps mask 0b111. From 63
	// on the shift would reach the sign bit, so the set is returned as it is.
	return (varNumber >= 63) ? vset : (vset & ((1L << varNumber) - 1));
    }

    /*
     * Definite assignment. A vset holds bit n when the local variable numbered n is assigned
     * on every path to here; variables numbered from 63 on are not followed. The sign bit
     * marks a place that no path reaches: DEAD_END, with every bit set, is such a place after
     * which every variable counts as assigned, so that & joins paths.
     */
    public static final long DEAD_END = -1L;

    /**
     * The bit of the variable numbered n.
     */
    public static long bit(int n) {
	// Numbers outside 0..62 get no bit and are never followed; bit 63 is the sign bit, which marks
	// an unreached place.
	return ((n >= 0) && (n < 63)) ? (1L << n) : 0;
    }

    /**
     * The scope of the statement that a break or a continue leaves: a loop, or for a break
     * a switch; or the statement with the label. Only scopes of the class given count (the
     * code's CodeContexts, say). Null if there is none.
     */
    public Context getTarget(Identifier label, boolean isContinue, Class scope) {
	for (Context c = this ; c != null ; c = c.prev) {
	    // Scopes of other classes are skipped, and so is the member's own scope, which has no
	    // statement.
	    if (!scope.isInstance(c) || !(c.node instanceof Statement)) {
		continue;
	    }
	    Statement s = (Statement)c.node;
	    boolean loop = (s instanceof WhileStatement) || (s instanceof DoStatement)
		|| (s instanceof ForStatement);
	    // Without a label the target is the innermost loop, or, for a break, also a switch.
	    if (label == null) {
		if (loop || (!isContinue && (s instanceof SwitchStatement))) {
		    return c;
		}
	    } else if (s.hasLabel(label)) {
		// A labeled statement that is not a loop can be left by break but not by continue, so
		// continue gets null.
		return (isContinue && !loop) ? null : c;
	    }
	}
	return null;
    }

    /**
     * Must code that may throw an exception of class c catch it or declare it: c is not a
     * RuntimeException or an Error? Checking collects the exceptions that code may throw in
     * a table (exp), by their ClassDeclarations; a call that checking could not resolve may
     * throw any, which Type.tError stands for.
     */
    public static boolean mustBeDeclared(Environment env, ClassDeclaration c)
	throws ClassNotFound {
	ClassDefinition d = c.getClassDefinition(env);
	// ClassNotFound from either lookup goes to the caller.
	return !d.subClassOf(env, env.getClassDeclaration(idJavaLangRuntimeException))
	    && !d.subClassOf(env, env.getClassDeclaration(idJavaLangError));
    }

    static final Identifier idJavaLangRuntimeException =
	Identifier.lookup("java.lang.RuntimeException");
    static final Identifier idJavaLangError = Identifier.lookup("java.lang.Error");
    static final Identifier idJavaLangThrowable = Identifier.lookup("java.lang.Throwable");
}
