package oracle.aurora.ncomp.javac;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A member defined by source: a variable with its initializer, or a method with the names of
 * its arguments and its body.
 */
public class SourceField extends FieldDefinition {
    /**
     * The names of the arguments, in the order of the method type's argument types.
     */
    private Identifier args[];

    /**
     * The names of the classes of the throws clause, while no environment has declared them.
     */
    private Identifier exceptionNames[];

    /**
     * this (unless static) and the arguments, as local variables.
     */
    private Vector argFields;

    private static final Identifier idThis = Identifier.lookup(opNames[THIS]);

    public SourceField(int where, ClassDefinition clazz, int modifiers, Type type,
		       Identifier name, ClassDeclaration exp[], Node value) {
	super(where, clazz, modifiers, constructorType(name, type), name, exp, value);
    }

    /**
     * clazz may be the class, or the documentation when doc is not; doc is a String or a
     * Documentation. exp holds ClassDeclarations, or the Identifiers that name them.
     */
    public SourceField(int where, Object clazz, Object doc, int modifiers, Type type,
		       Identifier name, Identifier args[], Object exp[], Node value) {
	super(where, (clazz instanceof ClassDefinition) ? (ClassDefinition)clazz : null,
	      modifiers, constructorType(name, type), name,
	      (exp instanceof ClassDeclaration[]) ? (ClassDeclaration[])exp : null, value);
	this.args = args;
	if (exp instanceof Identifier[]) {
	    exceptionNames = (Identifier[])exp;
	}
	documentation = text(doc);
	if (documentation == null) {
	    documentation = text(clazz);
	}
    }

    public SourceField(Environment env, Object clazz, Object doc, int modifiers, Type type,
		       Identifier name, Identifier args[], Identifier exp[], Node value) {
	this(0, clazz, doc, modifiers, type, name, args, declarations(env, exp), value);
    }

    /**
     * A constructor returns void; the parser gives it its class as return type.
     */
    private static Type constructorType(Identifier name, Type type) {
	if ((name == idInit) && type.isType(TC_METHOD)) {
	    return Type.tMethod(Type.tVoid, type.getArgumentTypes());
	}
	return type;
    }

    /**
     * 0 while the member is to be checked, 1 while it is checked, 2 once it has been.
     */
    private int status;

    public void setStatus(int status) {
	this.status = status;
    }

    /**
     * Check the member in its class: a variable's initializer, which is converted to the
     * variable's type (and folded if the variable is final), or a method's body. this (slot
     * 0, unless the method is static) and the arguments are the body's first local
     * variables, assigned from the start. A constructor that does not begin by calling
     * another constructor gets super() as its first statement. An exception that the body
     * may throw must be caught or declared; an initializer may throw none.
     */
    public void check(Environment env) throws ClassNotFound {
	if ((status != 0) || (value == null)) {
	    return;
	}
	status = 1;
	env = new Environment(env, clazz);
	Context ctx = new Context(this);
	Hashtable exp = new Hashtable();
	if (isVariable()) {
	    Expression e = (Expression)value;
	    e.checkInitializer(env, ctx, 0, type, exp);
	    e = new VarDeclarationStatement(where, e).convert(env, ctx, type, e);
	    value = isFinal() ? e.inlineValue(env, ctx) : e;
	} else {
	    long vset = 0;
	    for (Enumeration e = getArgs().elements() ; e.hasMoreElements() ; ) {
		LocalField f = (LocalField)e.nextElement();
		if (f.getName() == idThis) {
		    f.setNumber(0);
		} else {
		    vset |= Context.bit(ctx.declare(env, f));
		}
	    }
	    if (isConstructor() && (clazz.getSuperClass() != null)
		&& (value instanceof CompoundStatement) && !callsConstructor()) {
		Statement s[] = ((CompoundStatement)value).getStatements();
		Statement all[] = new Statement[s.length + 1];
		all[0] = new ExpressionStatement(where, new MethodExpression(
		    where, new SuperExpression(where), idInit, new Expression[0]));
		System.arraycopy(s, 0, all, 1, s.length);
		((CompoundStatement)value).setStatements(all);
	    }
	    ((Statement)value).checkMethod(env, ctx, vset, exp);
	}
	ClassDeclaration throwable[] = getExceptions(env);
	for (Enumeration e = exp.keys() ; e.hasMoreElements() ; ) {
	    Object x = e.nextElement();
	    ClassDeclaration c = (x instanceof ClassDeclaration) ? (ClassDeclaration)x : null;
	    if ((c == null) || !Context.mustBeDeclared(env, c)) {
		continue;
	    }
	    boolean declared = false;
	    for (int i = 0 ; (throwable != null) && (i < throwable.length) && !declared ; i++) {
		declared = c.getClassDefinition(env).subClassOf(env, throwable[i]);
	    }
	    if (!declared) {
		env.error(((Node)exp.get(c)).getWhere(), (isVariable() || (name == idClassInit))
			  ? "initializer.exception" : "uncaught.exception", c.getName());
	    }
	}
	status = 2;
    }

    /**
     * A variable's initializer, checked first: a final variable's is folded, so that a
     * constant's value is a literal.
     */
    public Node getValue(Environment env) {
	if (isVariable() && (status == 0) && (clazz != null)) {
	    try {
		check(env);
	    } catch (ClassNotFound e) {
		env.error(where, "class.not.found", e.name, clazz);
	    }
	}
	return value;
    }

    /**
     * Does the body begin with this(...) or super(...)?
     */
    private boolean callsConstructor() {
	Statement s[] = ((CompoundStatement)value).getStatements();
	if ((s.length == 0) || !(s[0] instanceof ExpressionStatement)) {
	    return false;
	}
	Expression e = ((ExpressionStatement)s[0]).getExpression();
	return (e instanceof MethodExpression) && (((MethodExpression)e).getId() == idInit);
    }

    private static String text(Object doc) {
	if (doc instanceof Documentation) {
	    return ((Documentation)doc).getText();
	}
	return (doc instanceof String) ? (String)doc : null;
    }

    /**
     * The declarations of the classes named, in env.
     */
    static ClassDeclaration[] declarations(Environment env, Identifier names[]) {
	if (names == null) {
	    return null;
	}
	ClassDeclaration d[] = new ClassDeclaration[names.length];
	for (int i = 0 ; i < names.length ; i++) {
	    d[i] = env.getClassDeclaration(names[i]);
	}
	return d;
    }

    /**
     * Make this a member of c; null takes it out of its class.
     */
    public void dock(ClassDefinition c) {
	if ((c == null) && (clazz != null)) {
	    clazz.removeField(this);
	}
	clazz = c;
    }

    public Identifier[] getArgumentNames() {
	return args;
    }

    /**
     * The names of the arguments' types as source spells them, e.g. int[] and
     * java.lang.String; unqualified, String, unless qualified is set.
     */
    public Identifier[] getArgumentTypeNames(boolean qualified) {
	Type types[] = type.getArgumentTypes();
	Identifier names[] = new Identifier[types.length];
	for (int i = 0 ; i < types.length ; i++) {
	    names[i] = Identifier.lookup(types[i].typeString("", !qualified, false));
	}
	return names;
    }

    public ClassDeclaration[] getExceptions(Environment env) {
	if ((exp == null) && (exceptionNames != null)) {
	    exp = declarations(env, exceptionNames);
	    exceptionNames = null;
	}
	return exp;
    }

    public void setExceptions(ClassDeclaration exp[]) {
	this.exp = exp;
	exceptionNames = null;
    }

    public void setExceptions(Identifier names[], Environment env) {
	setExceptions(declarations(env, names));
    }

    /**
     * this, unless the method is static, and the arguments, as local variables of the method.
     */
    public Vector getArgs() {
	if (argFields == null) {
	    argFields = new Vector();
	    if (!isStatic() && (clazz != null)) {
		argFields.addElement(new LocalField(where, clazz, 0, clazz.getType(),
						    idThis));
	    }
	    Type types[] = type.getArgumentTypes();
	    for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
		argFields.addElement(new LocalField(where, clazz, 0, types[i], args[i]));
	    }
	}
	return argFields;
    }

    public void printDocComment(SourcePrintStream out) {
	if (documentation != null) {
	    new Documentation(documentation).print(out);
	}
    }

    protected void printFlags(SourcePrintStream out) {
	out.print(modifierString(modifiers));
    }

    protected void printArguments(SourcePrintStream out, boolean printType) {
	Type types[] = type.getArgumentTypes();
	for (int i = 0 ; (args != null) && (i < args.length) ; i++) {
	    if (i > 0) {
		out.comma();
	    }
	    if (printType) {
		out.print(types[i]);
		out.print(" ");
	    }
	    out.print(args[i]);
	}
    }

    /**
     * The declaration as source: a variable with its initializer, a method with its body, or
     * a static initializer.
     */
    public void print(SourcePrintStream out) {
	printDocComment(out);
	out.indent();
	printFlags(out);
	if (isVariable()) {
	    out.print(type);
	    out.print(" ");
	    out.print(name);
	    if (value != null) {
		out.print(" = ");
		value.print(out);
	    }
	    out.print(";");
	    return;
	}
	if (name != idClassInit) {
	    if (!isConstructor()) {
		out.print(type.getReturnType());
		out.print(" ");
	    }
	    out.print(isConstructor() ? clazz.getName() : name);
	    out.print("(");
	    printArguments(out, true);
	    out.print(")");
	    Identifier e[] = (exp == null) ? exceptionNames : getExceptionNames(null);
	    for (int i = 0 ; (e != null) && (i < e.length) ; i++) {
		out.print((i == 0) ? " throws " : ", ");
		out.print(e[i]);
	    }
	}
	if (value == null) {
	    out.print(";");
	} else {
	    out.print((name == idClassInit) ? "" : " ");
	    value.print(out);
	}
    }

    /**
     * The JVM descriptor of the member; a constructor returns void, whatever type the parser
     * gave it.
     */
    String descriptor() {
	if (isConstructor()) {
	    return Type.tMethod(Type.tVoid, type.getArgumentTypes()).getTypeSignature();
	}
	return type.getTypeSignature();
    }

    /**
     * The value of a static final variable whose initializer is a constant, as the pool
     * holds it: an Integer, Long, Float, Double, or the StringExpression; else null.
     */
    Object getConstantValue() {
	if (!isStatic() || !isFinal() || !(value instanceof Expression)
	    || !((Expression)value).isConstant()) {
	    return null;
	}
	Object v = ((Expression)value).getValue();
	if (v instanceof Character) {
	    v = Integer.valueOf(((Character)v).charValue());
	} else if (v instanceof Boolean) {
	    v = Integer.valueOf(((Boolean)v).booleanValue() ? 1 : 0);
	} else if (v instanceof String) {
	    return type.isType(TC_CLASS) ? value : null;
	}
	if (!(v instanceof Number)) {
	    return null;
	}
	Number n = (Number)v;
	switch (type.getTypeCode()) {
	  case TC_LONG:
	    return Long.valueOf(n.longValue());
	  case TC_FLOAT:
	    return Float.valueOf(n.floatValue());
	  case TC_DOUBLE:
	    return Double.valueOf(n.doubleValue());
	  case TC_CLASS: case TC_ARRAY:
	    return null;
	}
	return Integer.valueOf(n.intValue());
    }

    /**
     * The code of a method, or null for an abstract or native one. A constructor that calls
     * no other constructor of its class initializes, after the superclass's constructor (the
     * first statement that checking makes sure of), the instance variables that have an
     * initializer.
     */
    public Assembler code(Environment env) {
	if (isAbstract() || isNative() || (value == null)) {
	    return null;
	}
	Assembler asm = new Assembler();
	Context ctx = new Context(this);
	for (int i = 0 ; i < getArgs().size() ; i++) {
	    LocalField f = (LocalField)getArgs().elementAt(i);
	    if (f.getName() != idThis) {
		ctx.declare(env, f);
	    }
	}
	if (!isConstructor()) {
	    ((Statement)value).code(env, ctx, asm);
	} else {
	    Statement stats[] = (value instanceof CompoundStatement)
		? ((CompoundStatement)value).getStatements()
		: new Statement[] { (Statement)value };
	    Expression first = ((stats.length > 0) && (stats[0] instanceof ExpressionStatement))
		? ((ExpressionStatement)stats[0]).getExpression() : null;
	    boolean explicit = (first instanceof MethodExpression)
		&& (((MethodExpression)first).getId() == idInit);
	    int from = 0;
	    if (explicit) {
		stats[from++].code(env, ctx, asm);
	    }
	    Expression recv = explicit ? ((MethodExpression)first).getRight() : null;
	    if (!(recv instanceof ThisExpression) || (recv.getOp() == SUPER)) {
		for (FieldDefinition f = clazz.getFirstField() ; f != null ; f = f.getNextField()) {
		    if (f.isVariable() && !f.isStatic() && (f.getValue() != null)) {
			asm.add(f.getWhere(), opc_aload, Integer.valueOf(0));
			((Expression)f.getValue()).codeValue(env, ctx, asm);
			asm.add(f.getWhere(), opc_putfield, f);
		    }
		}
	    }
	    for (int i = from ; i < stats.length ; i++) {
		stats[i].code(env, ctx, asm);
	    }
	}
	if (type.getReturnType().isType(TC_VOID)) {
	    asm.add(where, opc_return);
	}
	return asm;
    }

    /**
     * Add to the class initializer clinit's code the initialization of this static
     * variable, or this static block; the code is made when asm is null, and returned.
     */
    Assembler codeInit(Environment env, FieldDefinition clinit, Assembler asm) {
	if (asm == null) {
	    asm = new Assembler();
	}
	Context ctx = new Context(clinit);
	if (isVariable()) {
	    ((Expression)value).codeValue(env, ctx, asm);
	    asm.add(where, opc_putstatic, this);
	} else {
	    ((Statement)value).code(env, ctx, asm);
	}
	return asm;
    }
}
