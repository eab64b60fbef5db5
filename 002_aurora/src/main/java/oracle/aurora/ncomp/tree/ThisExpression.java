package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * this: the object a method or constructor runs on.
 */
public class ThisExpression extends Expression {
    public ThisExpression(int where) {
	this(THIS, where);
    }

    protected ThisExpression(int op, int where) {
	// The type is unknown until checkValue sets it from the context.
	super(op, where, Type.tError);
    }

    /**
     * this is an object of the class, super of its superclass; a static member has neither.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	ClassDefinition c = thisClass(ctx);
	// A static member has no this. Setting tError lets later checks avoid a second message.
	if (ctx.getField().isStatic()) {
	    env.error(where, "undef.var", opNames[op]);
	    type = Type.tError;
	} else if (op == SUPER) {
	    // In a class without a superclass, super gets the error type.
	    type = (c.getSuperClass() == null) ? Type.tError : c.getSuperClass().getType();
	} else {
	    type = c.getType();
	}
	return vset;
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero);
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	// In an instance method, slot 0 holds this. super loads the same object.
	asm.add(where, opc_aload, Integer.valueOf(0));
    }
}
