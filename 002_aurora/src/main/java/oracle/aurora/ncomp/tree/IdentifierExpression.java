package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.AmbiguousField;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * A name used as an expression: a variable, or a class or package before checking says which.
 */
public class IdentifierExpression extends Expression {
    Identifier id;

    public IdentifierExpression(int where, Identifier id) {
	super(IDENT, where, Type.tError);
	this.id = id;
    }

    public IdentifierExpression(int where, String name) {
	this(where, Identifier.lookup(name));
    }

    public IdentifierExpression(String name) {
	this(0, name);
    }

    /**
     * The variable that checking found the name to mean: a LocalField (its number is its
     * slot), or a variable of the class; an instance variable's object is then this.
     */
    FieldDefinition field;

    public FieldDefinition getField() {
	return field;
    }

    /**
     * Find the variable that the name means; report if there is none, if it is an instance
     * variable where there is no this, or a variable that an initializer reads before it is
     * declared.
     */
    boolean resolve(Environment env, Context ctx) {
	field = null;
	try {
	    field = ctx.getField(env, id);
	} catch (AmbiguousField e) {
	    env.error(where, "ambig.field", id, e.field1.getClassDeclaration(),
		      e.field2.getClassDeclaration());
	} catch (ClassNotFound e) {
	    env.error(where, "class.not.found", e.name, thisClass(ctx));
	}
	if (field == null) {
	    env.error(where, "undef.var", id);
	    type = Type.tError;
	    return false;
	}
	FieldDefinition m = ctx.getField();
	if (!field.isLocal() && !field.isStatic() && m.isStatic()) {
	    env.error(where, "no.static.field.access", id, field.getClassDefinition());
	}
	if (m.isVariable() && (field.getClassDefinition() == m.getClassDefinition())
	    && (field.isStatic() == m.isStatic())) {
	    // an initializer reads only the variables declared before it
	    for (FieldDefinition f = m ; f != null ; f = f.getNextField()) {
		if (f == field) {
		    env.error(where, "forward.ref", id, field.getClassDefinition());
		    break;
		}
	    }
	}
	type = field.getType();
	return true;
    }

    /**
     * A local variable must be assigned before it is read.
     */
    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	if (resolve(env, ctx) && field.isLocal()) {
	    LocalField f = (LocalField)field;
	    long bit = Context.bit(f.getNumber());
	    if ((bit != 0) && ((vset & bit) == 0)) {
		env.error(where, "var.not.initialized", id);
		vset |= bit;
	    }
	    f.countRead();
	}
	return vset;
    }

    /**
     * Setting a local variable assigns it; a final variable of a class may be set only by
     * the initializers and constructors of its class.
     */
    public long checkLHS(Environment env, Context ctx, long vset, Hashtable exp) {
	if (resolve(env, ctx)) {
	    vset = FieldExpression.checkSet(env, ctx, where, field, vset);
	}
	return vset;
    }

    public long checkAssignOp(Environment env, Context ctx, long vset, Hashtable exp,
			      Expression outside) {
	vset = checkValue(env, ctx, vset, exp);
	return (field == null) ? vset : FieldExpression.checkSet(env, ctx, where, field, vset);
    }

    /**
     * The class of this name, in the class whose member is checked.
     */
    public Type toType(Environment env, Context ctx) {
	Identifier nm = FieldDefinition.resolve(env, thisClass(ctx), id);
	if (!FieldDefinition.classExists(env, nm)) {
	    env.error(where, "class.not.found", id, thisClass(ctx));
	    return Type.tError;
	}
	return Type.tClass(nm);
    }

    Type toClassType(Environment env, Context ctx) {
	if (isVariable(env, ctx)) {
	    return null;
	}
	Identifier nm = FieldDefinition.resolve(env, thisClass(ctx), id);
	return FieldDefinition.classExists(env, nm) ? Type.tClass(nm) : null;
    }

    /**
     * Does the name mean a variable here?
     */
    boolean isVariable(Environment env, Context ctx) {
	try {
	    return ctx.getField(env, id) != null;
	} catch (Exception e) {
	    return true;
	}
    }

    Identifier chainName() {
	return id;
    }

    /**
     * A final class variable whose initializer is a constant of its type is that constant.
     */
    public Expression inlineValue(Environment env, Context ctx) {
	Node v = ((field != null) && !field.isLocal()) ? field.getValue(env) : null;
	if ((field != null) && !field.isLocal() && field.isFinal() && (v instanceof ConstantExpression)
	    && (((Expression)v).getType() == type)) {
	    Expression e = (Expression)v.clone();
	    e.where = where;
	    return e;
	}
	return this;
    }

    public Identifier getId() {
	return id;
    }

    public Identifier getIdentidier() {
	return id;
    }

    public static Expression[] makeArray(Identifier ids[]) {
	Expression e[] = new Expression[ids.length];
	for (int i = 0 ; i < ids.length ; i++) {
	    e[i] = new IdentifierExpression(0, ids[i]);
	}
	return e;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print(id);
    }

    public void traverse(SyntaxWalker sw) {
	id = sw.follow(id);
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(id));
    }

    /*
     * Code generation: a local variable by its number, a variable of the class with this
     * as its object unless it is static.
     */
    int getLocalNumber() {
	return ((field != null) && field.isLocal()) ? ((LocalField)field).getNumber() : -1;
    }

    public void codeValue(Environment env, Context ctx, Assembler asm) {
	codeLValue(env, ctx, asm);
	codeLoad(env, ctx, asm);
    }

    int codeLValue(Environment env, Context ctx, Assembler asm) {
	if (field.isLocal() || field.isStatic()) {
	    return 0;
	}
	asm.add(where, opc_aload, Integer.valueOf(0));
	return 1;
    }

    void codeLoad(Environment env, Context ctx, Assembler asm) {
	if (field.isLocal()) {
	    asm.add(where, opc_iload + field.getType().getTypeCodeOffset(),
		    Integer.valueOf(getLocalNumber()));
	} else {
	    asm.add(where, field.isStatic() ? opc_getstatic : opc_getfield, field);
	}
    }

    void codeStore(Environment env, Context ctx, Assembler asm) {
	if (field.isLocal()) {
	    asm.add(where, opc_istore + field.getType().getTypeCodeOffset(),
		    Integer.valueOf(getLocalNumber()));
	} else {
	    asm.add(where, field.isStatic() ? opc_putstatic : opc_putfield, field);
	}
    }
}
