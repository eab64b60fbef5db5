package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.AmbiguousField;
import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * new C(args): right names the class.
 */
public class NewInstanceExpression extends NaryExpression {
    public NewInstanceExpression(int where, Expression right, Expression args[]) {
	super(where, NEWINSTANCE, Type.tError, right, args);
    }

    public NewInstanceExpression(int where, Expression right, ArgumentList args) {
	this(where, right, args.getArguments());
    }

    /**
     * new C(args), for a constructor of C.
     */
    public NewInstanceExpression(int where, FieldDefinition constructor, Expression args[]) {
	// right is built from the class that declares the constructor.
	this(where, constructor.getClassDefinition().getType().toExpression(), args);
    }

    /**
     * The constructor that checking found; right names the class, and becomes a
     * TypeExpression of it.
     */
    FieldDefinition field;

    public FieldDefinition getField() {
	return field;
    }

    /**
     * right names a class that is neither an interface nor abstract, with a constructor that
     * takes the arguments, which are converted to its parameters' types.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = checkCall(env, ctx, vset, exp);
	if (field == null) {
	    exp.put(Type.tError, this);
	}
	return vset;
    }

    /**
     * Check the call; the exceptions of one that is not resolved are not known (see
     * Context.mustBeDeclared).
     */
    long checkCall(Environment env, Context ctx, long vset, Hashtable exp) {
	field = null;
	// The type that right names is also the type of the new expression.
	type = right.toType(env, ctx);
	right = new TypeExpression(right.getWhere(), type);
	Type argTypes[] = new Type[args.length];
	boolean argError = false;
	for (int i = 0 ; i < args.length ; i++) {
	    vset = args[i].checkValue(env, ctx, vset, exp);
	    argTypes[i] = args[i].type;
	    argError |= (argTypes[i] == Type.tError);
	}
	// An error on either side stops here, so no second error is reported.
	if ((type == Type.tError) || argError) {
	    return vset;
	}
	if (!type.isType(TC_CLASS)) {
	    env.error(where, "invalid.type.expr");
	    // type is reset to tError so that whatever uses this expression does not report it again.
	    type = Type.tError;
	    return vset;
	}
	try {
	    ClassDefinition c = constructorsOf(env, env.getClassDeclaration(type.getClassName()));
	    // An interface has no constructor to match, so checking stops here. An abstract class is
	    // reported, but its constructor is still matched, so argument errors still appear.
	    if (c.isInterface()) {
		env.error(where, "new.intf", c.getName());
		return vset;
	    } else if (c.isAbstract()) {
		env.error(where, "new.abstract", c.getName());
	    }
	    // The current class is given so that matching can weigh access from it.
	    field = c.matchMethod(env, thisClass(ctx), idInit, argTypes);
	    if (field == null) {
		env.error(where, "unmatched.constr",
			  Type.tMethod(Type.tVoid, argTypes).typeString(
			      c.getName().getName().toString(), false, false), c.getName());
		return vset;
	    }
	    Type ptypes[] = field.getType().getArgumentTypes();
	    for (int i = 0 ; i < args.length ; i++) {
		args[i] = convert(env, ctx, ptypes[i], args[i]);
	    }
	    // Exceptions are added only for a constructor that matched; an unmatched one records
	    // tError in checkValue.
	    MethodExpression.addExceptions(env, field, exp, this);
	} catch (ClassNotFound e) {
	    env.error(where, "class.not.found", e.name, thisClass(ctx));
	} catch (AmbiguousField e) {
	    env.error(where, "ambig.constr", e.field1, e.field2);
	}
	return vset;
    }

    public Expression inlineValue(Environment env, Context ctx) {
	for (int i = 0 ; i < args.length ; i++) {
	    args[i] = args[i].inlineValue(env, ctx);
	}
	return this;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print("new ");
	print(out, right, precedence());
	print_arguments(out, argumentsLength(args));
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(right), make(args));
    }

    /**
     * A new object of the class, initialized by the constructor with the arguments.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	// new, then dup: invokespecial of the constructor uses one reference, and the other is left as
	// the value.
	asm.add(where, opc_new, type);
	asm.add(where, opc_dup);
	Type types[] = field.getType().getArgumentTypes();
	for (int i = 0 ; i < args.length ; i++) {
	    args[i].codeValue(env, ctx, asm);
	    codeConversion(asm, where, args[i].type, types[i]);
	}
	// A constructor is always called with invokespecial.
	asm.add(where, opc_invokespecial, field);
    }
}
