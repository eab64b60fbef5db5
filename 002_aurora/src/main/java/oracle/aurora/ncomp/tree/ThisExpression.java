package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;

/**
 * this: the object a method or constructor runs on.
 */
public class ThisExpression extends Expression {
    public ThisExpression(int where) {
	this(THIS, where);
    }

    protected ThisExpression(int op, int where) {
	super(op, where, Type.tError);
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero);
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	asm.add(where, opc_aload, Integer.valueOf(0));
    }
}
