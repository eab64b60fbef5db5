package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.AmbiguousField;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.asm.Assembler;

/**
 * right.id: a field of an object or a class (or, before checking, a qualified name).
 */
public class FieldExpression extends UnaryExpression {
    Identifier id;

    public FieldExpression(int where, Expression right, Identifier id) {
	super(FIELD, where, Type.tError, right);
	this.id = id;
    }

    /**
     * The variable that checking found; null for the length of an array. After checking,
     * right is the object, or a TypeExpression of the class for a class's variable named
     * through its class.
     */
    FieldDefinition field;

    static final Identifier idLength = Identifier.lookup("length");

    public FieldDefinition getField() {
	return field;
    }

    public long checkValue(Environment env, Context ctx, long vset, Hashtable exp) {
	field = null;
	Type t = right.toClassType(env, ctx);
	boolean isClass = (t != null);
	if (isClass) {
	    right = new TypeExpression(right.getWhere(), t);
	} else {
	    vset = right.checkValue(env, ctx, vset, exp);
	    t = right.type;
	}
	type = Type.tError;
	if (t.isType(TC_ARRAY) && (id == idLength)) {
	    type = Type.tInt;
	    return vset;
	}
	if (!t.isType(TC_CLASS)) {
	    if (t != Type.tError) {
		env.error(where, "invalid.field.reference", id, t);
	    }
	    return vset;
	}
	try {
	    ClassDefinition c = env.getClassDefinition(t.getClassName());
	    field = c.getVariable(env, id);
	    if (field == null) {
		env.error(where, "no.such.field", id, c);
		return vset;
	    }
	    if (!thisClass(ctx).canAccess(env, field)) {
		env.error(where, "no.field.access", id, c, thisClass(ctx));
	    }
	    if (isClass && !field.isStatic()) {
		env.error(where, "no.static.field.access", id, c);
	    }
	    type = field.getType();
	} catch (ClassNotFound e) {
	    env.error(where, "class.not.found", e.name, thisClass(ctx));
	} catch (AmbiguousField e) {
	    env.error(where, "ambig.field", id, e.field1.getClassDeclaration(),
		      e.field2.getClassDeclaration());
	}
	return vset;
    }

    public long checkLHS(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = checkValue(env, ctx, vset, exp);
	if ((field == null) && (type != Type.tError)) {
	    env.error(where, "invalid.lhs.assignment");
	}
	return (field == null) ? vset : checkSet(env, ctx, where, field, vset);
    }

    public long checkAssignOp(Environment env, Context ctx, long vset, Hashtable exp,
			      Expression outside) {
	return checkLHS(env, ctx, vset, exp);
    }

    /**
     * Setting the variable f: a local variable is assigned from then on; a final variable of
     * a class may be set only by the initializers and constructors of its class.
     */
    static long checkSet(Environment env, Context ctx, int where, FieldDefinition f, long vset) {
	if (f.isLocal()) {
	    ((LocalField)f).countWrite();
	    return vset | Context.bit(((LocalField)f).getNumber());
	}
	FieldDefinition m = ctx.getField();
	if (f.isFinal() && ((m.getClassDefinition() != f.getClassDefinition())
			    || !(m.isConstructor() || (m.getName() == idClassInit)))) {
	    env.error(where, "assign.to.final", f.getName());
	}
	return vset;
    }

    /**
     * The class that the dotted name names.
     */
    public Type toType(Environment env, Context ctx) {
	Type t = toClassType(env, ctx);
	if (t == null) {
	    env.error(where, "class.not.found", (chainName() == null) ? (Object)id : chainName(),
		      thisClass(ctx));
	    return Type.tError;
	}
	return t;
    }

    /**
     * A dotted name a.b.C whose first name is no variable may name a class.
     */
    Type toClassType(Environment env, Context ctx) {
	Identifier nm = chainName();
	if (nm == null) {
	    return null;
	}
	Expression e = right;
	while (e instanceof FieldExpression) {
	    e = ((FieldExpression)e).right;
	}
	if (((IdentifierExpression)e).isVariable(env, ctx)
	    || !FieldDefinition.classExists(env, nm)) {
	    return null;
	}
	return Type.tClass(nm);
    }

    Identifier chainName() {
	Identifier q = right.chainName();
	return (q == null) ? null : Identifier.lookup(q, id);
    }

    /**
     * A final class variable whose initializer is a constant of its type is that constant.
     */
    public Expression inlineValue(Environment env, Context ctx) {
	right = right.inlineValue(env, ctx);
	Node v = ((field != null) && !field.isLocal()) ? field.getValue(env) : null;
	if ((field != null) && field.isFinal() && field.isStatic() && (v instanceof ConstantExpression)
	    && (((Expression)v).getType() == type)) {
	    Expression e = (Expression)v.clone();
	    e.where = where;
	    return e;
	}
	return this;
    }

    public Expression inlineLHS(Environment env, Context ctx) {
	right = right.inlineValue(env, ctx);
	return this;
    }

    public Identifier getId() {
	return id;
    }

    protected void print_unwrapped(SourcePrintStream out) {
	print(out, right, precedence());
	out.print(".");
	out.print(id);
    }

    public void traverse(SyntaxWalker sw) {
	super.traverse(sw);
	id = sw.follow(id);
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(right), make(id));
    }

    /*
     * Code generation: the object (evaluated and dropped when the variable is static) and
     * the variable; without a variable, the length of the array.
     */
    public void codeValue(Environment env, Context ctx, Assembler asm) {
	if (field == null) {
	    right.codeValue(env, ctx, asm);
	    asm.add(where, opc_arraylength);
	    return;
	}
	codeLValue(env, ctx, asm);
	codeLoad(env, ctx, asm);
    }

    int codeLValue(Environment env, Context ctx, Assembler asm) {
	if (field.isStatic()) {
	    if (!(right instanceof TypeExpression)) {
		right.code(env, ctx, asm);
	    }
	    return 0;
	}
	right.codeValue(env, ctx, asm);
	return 1;
    }

    void codeLoad(Environment env, Context ctx, Assembler asm) {
	asm.add(where, field.isStatic() ? opc_getstatic : opc_getfield, field);
    }

    void codeStore(Environment env, Context ctx, Assembler asm) {
	asm.add(where, field.isStatic() ? opc_putstatic : opc_putfield, field);
    }
}
