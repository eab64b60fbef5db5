package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.AmbiguousField;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * A method call: right is the receiver (null when there is none), id the method's name and the
 * args its arguments. A call of <init> on this or super is a constructor's first statement.
 */
public class MethodExpression extends NaryExpression {
    Identifier id;
    FieldDefinition field;
    ClassDefinition clazz;

    public MethodExpression(int where, Expression right, Identifier id, Expression args[]) {
	super(where, METHOD, Type.tError, right, args);
	this.id = id;
    }

    public MethodExpression(int where, Expression right, FieldDefinition field, Expression args[]) {
	this(where, right, field.getName(), args);
	this.field = field;
    }

    public Identifier getId() {
	return id;
    }

    /**
     * The method that checking found.
     */
    public FieldDefinition getField() {
	return field;
    }

    public void setField(FieldDefinition field) {
	this.field = field;
    }

    /**
     * The class whose method is called.
     */
    public ClassDefinition getClazz() {
	return clazz;
    }

    public void setClazz(ClassDefinition clazz) {
	this.clazz = clazz;
    }

    /**
     * Find the method that the call means and convert the arguments to its parameters' types.
     * The receiver is this (right null, or this for this(...)), the superclass (super), the
     * object right, or the class that right names, which becomes a TypeExpression of it. The
     * method's exceptions are added to exp.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = checkCall(env, ctx, vset, exp);
	if (field == null) {
	    // An unresolved call records tError in exp, so that its exceptions, which are unknown, are
	    // not silently taken as none.
	    exp.put(Type.tError, this);
	}
	return vset;
    }

    /**
     * Check the call; the exceptions of one that is not resolved are not known (see
     * Context.mustBeDeclared).
     */
    long checkCall(Environment env, Context ctx, long vset, Hashtable exp) {
	ClassDefinition sourceClass = thisClass(ctx);
	boolean staticOnly = false;
	// Reset first, so a node checked again never keeps the method, class or type of an earlier
	// check; type stays tError if checking stops early.
	field = null;
	clazz = null;
	type = Type.tError;
	Type t;
	if (right == null) {
	    t = sourceClass.getType();
	    // An unqualified call inside a static method may reach only static methods.
	    staticOnly = ctx.getField().isStatic();
	} else if ((t = right.toClassType(env, ctx)) != null) {
	    // right names a class, as in C.m(...), so only static methods may be called through it.
	    right = new TypeExpression(right.getWhere(), t);
	    staticOnly = true;
	} else {
	    vset = right.checkValue(env, ctx, vset, exp);
	    t = right.type;
	    // A call of <init> with a receiver, this(...) or super(...), is allowed only inside a
	    // constructor.
	    if (id == idInit) {
		if (!ctx.getField().isConstructor()) {
		    env.error(where, "invalid.constr.invoke");
		}
	    } else if (t.isType(TC_ARRAY)) {
		// A method called on an array is looked up in Object.
		t = Type.tObject;
	    }
	}
	Type argTypes[] = new Type[args.length];
	boolean argError = false;
	// All arguments are checked even when the receiver failed, so that their errors are reported
	// too.
	for (int i = 0 ; i < args.length ; i++) {
	    vset = args[i].checkValue(env, ctx, vset, exp);
	    argTypes[i] = args[i].type;
	    argError |= (argTypes[i] == Type.tError);
	}
	if (t == Type.tError) {
	    return vset;
	}
	if (!t.isType(TC_CLASS)) {
	    return checkValueFoundRightNotClass(env, ctx, vset);
	}
	// With an argument in error no method is matched, so no unmatched-method error is added on top
	// of it.
	if (argError) {
	    return vset;
	}
	ClassDeclaration c = env.getClassDeclaration(t.getClassName());
	try {
	    // A constructor call searches the class that constructorsOf gives; any other call searches
	    // c.
	    ClassDefinition cd = (id == idInit) ? constructorsOf(env, c) : c.getClassDefinition(env);
	    field = cd.matchMethod(env, sourceClass, id, argTypes);
	    if (field == null) {
		// The void return type only serves to print the name with the argument types.
		String sig = Type.tMethod(Type.tVoid, argTypes).typeString(
		    (id == idInit) ? cd.getName().getName().toString() : id.toString(), false, false);
		return checkValueFoundNoMatch(env, ctx, sig, c, sourceClass, vset);
	    }
	    clazz = cd;
	    // Reported, but checking goes on, so the arguments are still converted and the result type
	    // set.
	    if (staticOnly && !field.isStatic()) {
		env.error(where, "no.static.meth.access", field, c.getName());
	    }
	    // super.m() of an abstract m has no body to run.
	    if ((right instanceof SuperExpression) && field.isAbstract()) {
		env.error(where, "invoke.abstract", field, c.getName());
	    }
	    Type ptypes[] = field.getType().getArgumentTypes();
	    for (int i = 0 ; i < args.length ; i++) {
		// For example, an int argument to a long parameter becomes a cast to long.
		args[i] = convert(env, ctx, ptypes[i], args[i]);
	    }
	    if ((right == null) || !right.type.isType(TC_ARRAY)) {
		// an array's clone throws nothing to declare
		addExceptions(env, field, exp, this);
	    }
	    // type is set only when a method matched; otherwise it stays tError.
	    type = field.getType().getReturnType();
	} catch (ClassNotFound e) {
	    env.error(where, "class.not.found", e.name, sourceClass);
	} catch (AmbiguousField e) {
	    env.error(where, (id == idInit) ? "ambig.constr" : "ambig.field", e.field1,
		      e.field1.getClassDeclaration(), e.field2.getClassDeclaration());
	}
	return vset;
    }

    /**
     * The exceptions that method f declares may be thrown where node stands.
     */
    static void addExceptions(Environment env, FieldDefinition f, Hashtable exp, Node node) {
	ClassDeclaration e[] = f.getExceptions(env);
	// A null e means that f declares no exceptions.
	for (int i = 0 ; (e != null) && (i < e.length) ; i++) {
	    // The first node that throws an exception type is kept; later ones do not replace it.
	    if (!exp.containsKey(e[i])) {
		exp.put(e[i], node);
	    }
	}
    }

    /**
     * Checking found that the receiver is not a class: it is reported.
     */
    public long checkValueFoundRightNotClass(Environment env, Context ctx, long vset) {
	env.error(where, "invalid.method.invoke", right.type);
	return vset;
    }

    /**
     * Checking found no method that takes the arguments, whose types sig shows, in the class c:
     * it is reported, as a method that c does not have or one that does not match.
     */
    public long checkValueFoundNoMatch(Environment env, Context ctx, String sig,
				       ClassDeclaration c, ClassDefinition sourceClass, long vset) {
	ClassDefinition cd = c.getClassDefinition();
	boolean named = false;
	// Walks up the superclasses until one has a method named id, which tells a wrong name from
	// wrong arguments.
	for (ClassDefinition d = cd ; (d != null) && !named ; ) {
	    named = d.getFirstMatch(id) != null;
	    d = (d.getSuperClass() == null) ? null : d.getSuperClass().getClassDefinition();
	}
	// A constructor is always reported as unmatched, whether or not named is set.
	if (id == idInit) {
	    env.error(where, "unmatched.constr", sig, c.getName());
	} else if (!named) {
	    env.error(where, "undef.meth", id, c.getName());
	} else {
	    env.error(where, "unmatched.meth", sig, c.getName());
	}
	return vset;
    }

    public Expression inlineValue(Environment env, Context ctx) {
	if (right != null) {
	    right = right.inlineValue(env, ctx);
	}
	for (int i = 0 ; i < args.length ; i++) {
	    args[i] = args[i].inlineValue(env, ctx);
	}
	return this;
    }

    /**
     * "right.id(args)", "id(args)", or "this(args)" and "super(args)" for <init>.
     */
    protected void print_unwrapped(SourcePrintStream out) {
	if (right != null) {
	    print(out, right, precedence());
	    // For <init>, right is this or super and is printed bare, as this(args), with no
	    // ".<init>".
	    if (id == idInit) {
		print_arguments(out, argumentsLength(args));
		return;
	    }
	    out.print(".");
	}
	out.print(id);
	print_arguments(out, argumentsLength(args));
    }

    public Expression constructor() {
	return makeConstructorCall(new Expression[] { IntExpression.zero, make(right), make(id),
						      make(args) });
    }

    /**
     * The object the method is called on, the arguments, and the call:
     * invokespecial for a constructor, a method of super or a private method.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	// A private method and a constructor must be called with invokespecial so that no override is
	// chosen.
	boolean special = (id == idInit) || field.isPrivate();
	if (!field.isStatic()) {
	    if ((right == null) || (right instanceof ThisExpression)) {
		// Slot 0 holds this, the receiver when there is none or it is this.
		asm.add(where, opc_aload, Integer.valueOf(0));
		// A ThisExpression whose op is SUPER is super.m(...), which must call the superclass's
		// method, not an override.
		special |= (right != null) && (right.op == SUPER);
	    } else {
		right.codeValue(env, ctx, asm);
	    }
	} else if ((right != null) && !(right instanceof TypeExpression)) {
	    // an object that a static method is called through is evaluated, then dropped
	    right.code(env, ctx, asm);
	}
	Type types[] = field.getType().getArgumentTypes();
	for (int i = 0 ; i < args.length ; i++) {
	    args[i].codeValue(env, ctx, asm);
	    // Each argument is widened to its parameter's type right after it is pushed.
	    codeConversion(asm, where, args[i].type, types[i]);
	}
	// A static method is called with invokestatic even when special is set.
	if (field.isStatic()) {
	    asm.add(where, opc_invokestatic, field);
	} else if (special) {
	    asm.add(where, opc_invokespecial, field);
	} else if (field.getClassDefinition().isInterface()) {
	    asm.add(where, opc_invokeinterface, field);
	} else {
	    asm.add(where, opc_invokevirtual, field);
	}
    }
}
