package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.CompilerError;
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
     * Checking found that the receiver is not a class.
     */
    public long checkValueFoundRightNotClass(Environment env, Context ctx, long vset) {
	throw new CompilerError("checkValueFoundRightNotClass not written yet");
    }

    /**
     * Checking found no method that matches the arguments.
     */
    public long checkValueFoundNoMatch(Environment env, Context ctx, String sig,
				       ClassDeclaration c, ClassDefinition sourceClass, long vset) {
	throw new CompilerError("checkValueFoundNoMatch not written yet");
    }

    /**
     * "right.id(args)", "id(args)", or "this(args)" and "super(args)" for <init>.
     */
    protected void print_unwrapped(SourcePrintStream out) {
	if (right != null) {
	    print(out, right, precedence());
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
     * The object the method is called on (unless it is static), the arguments, and the call:
     * invokespecial for a constructor, a method of super or a private method.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	boolean special = (id == idInit) || field.isPrivate();
	if (!field.isStatic()) {
	    if ((right == null) || (right instanceof ThisExpression)) {
		asm.add(where, opc_aload, Integer.valueOf(0));
		special |= (right != null) && (right.op == SUPER);
	    } else {
		right.codeValue(env, ctx, asm);
	    }
	}
	Type types[] = field.getType().getArgumentTypes();
	for (int i = 0 ; i < args.length ; i++) {
	    args[i].codeValue(env, ctx, asm);
	    codeConversion(asm, where, args[i].type, types[i]);
	}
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
