package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * This class creates pound-define macros for field accessors.
 */

public class FieldAccessorBuilder {

    private Translator translator;
    private TranslatedClass accessorOccurenceTranslatedClass;

    private FieldDefinition field;
    private Identifier name;
    private Identifier longName;
    private Type fieldJavaType;
    
    private int poolIndex;
    private int cacheIndex;

    /**
     * Constructs a builder for a given field.
     * @param fieldInfoEntry The use entry of the field for which this
     * builder constructs accessors
     * @param accessorOccurenceTranslatedClass The class in which the
     * accessor is used.
     * @param translator The translator producing the definitions.
     */
    public FieldAccessorBuilder(FieldUseInfoEntry fieldInfoEntry, 
				TranslatedClass accessorOccurenceTranslatedClass,
                                Translator translator) {
        this.translator = translator;
        this.accessorOccurenceTranslatedClass = accessorOccurenceTranslatedClass;
        // The alias becomes the expansion name argument list while the full name becomes the macro
        // name.
        this.field = fieldInfoEntry.field;
        this.poolIndex = fieldInfoEntry.poolIndex;
        this.name = fieldInfoEntry.alias;
        this.longName = fieldInfoEntry.name;
	this.fieldJavaType = field.getType();
	// cacheIndex is looked up only for static fields; for instance fields it stays 0 and only
	// poolIndex is used.
	if (field.isStatic())
	  this.cacheIndex = fieldInfoEntry.getCacheIndex(accessorOccurenceTranslatedClass);
    }

    /**
     * Constructs a pound-define from an expression and its arguments.
     * @param expr An expression for which to create a definition.
     * @param args The argument names of the definition.
     * @return A new pound-define declaration.
     */
    protected Syntax makeDefinition(Syntax expr, Identifier[] args) {
	// This text goes into the macro as a description of the field and its declaring class.
	String s = "field: " + field + "\ndefined in: " + field.getClassDefinition();
        return translator.makePoundDefineMacro(s, longName, args, expr);
    }

    // define longName(o, r) getter(ctx, cpool, o, idx, r)
    /**
     * Constructs a pound-define for an accessor method for instance fields.
     * @return A new pound-define declaration.
     */
    public Syntax makeGetter() {
	Identifier fieldgetter = RuntimeNames.getGetterName(fieldJavaType);
	// The pool index is emitted as a literal token, so for pool index 12 the expansion reads
	// getter(ctx, cpool, o, 12, r).
	Identifier idx = Identifier.lookup("" + poolIndex);

	// ctx and cpool are not macro parameters, so they must be in scope wherever the macro is
	// expanded.
	return makeDefinition(new MethodExpression(0, null, fieldgetter, new ExpressionStack(5).push(new IdentifierExpression(0, _genId_ctx)).push(new IdentifierExpression(0, _genId_cpool)).push(new IdentifierExpression(0, _genId_o)).push(new IdentifierExpression(0, idx)).push(new IdentifierExpression(0, _genId_r)).toArray()), getterArgs);
    }

    /**
     * Parameter names must match the identifiers used inside the expansion, here o and r.
     */
    protected static Identifier[] getterArgs = new Identifier[] {
	Identifier.lookup("o"), Identifier.lookup("r") 
    };

    // define longName(o, val) setter(ctx, cpool, o, idx, val)
    /**
     * Constructs a pound-define for an accessor method for instance fields.
     * @return A new pound-define declaration.
     */
    public Syntax makeSetter() {
	Identifier fieldsetter = RuntimeNames.getSetterName(fieldJavaType);
	Identifier idx = Identifier.lookup("" + poolIndex);
	
	return makeDefinition(new MethodExpression(0, null, fieldsetter, new ExpressionStack(5).push(new IdentifierExpression(0, _genId_ctx)).push(new IdentifierExpression(0, _genId_cpool)).push(new IdentifierExpression(0, _genId_o)).push(new IdentifierExpression(0, idx)).push(new IdentifierExpression(0, _genId_val)).toArray()), setterArgs);
    }

    protected static Identifier[] setterArgs = new Identifier[] {
	Identifier.lookup("o"), Identifier.lookup("val") 
    };

    // define longName(r) getter(struct, fieldname, clint, r)
    /**
     * Constructs a pound-define for an accessor method for class fields.
     * @return A new pound-define declaration.
     */
    public Syntax makeStaticGetter() {
	Expression idx = Syntax.make(cacheIndex);
	Expression oidx = Syntax.make(poolIndex);
	Expression clint = null;
	ClassDefinition c = field.getClassDefinition();
	Identifier fieldstaticgetter = RuntimeNames.getStaticInstanceStructGetterName(fieldJavaType);
	// The struct name is built from the declaring class name, not from the class where the
	// accessor is used.
	Identifier struct = Identifier.lookup("jtcstructStatic_" + JavaName.toC(c.getName().toString()));
	Identifier fieldname =
           Identifier.lookup("" + translator.getNameMapper().structFieldNameString(field));
	// A field from another class, or a cross-referenced field, gets its active class initializer
	// through the cached lookup keyed by pool and cache index; a field of this class uses the
	// local active-initializer variable.
	if (Utilities.isXrefField(field) || accessorOccurenceTranslatedClass.getClassDefinition() != c)
	  clint = new MethodExpression(0, null, _genId_JTC_GET_CACHED_ACTIVE_CLINT_OF_MEMBER, new ExpressionStack(2).push(oidx).push(idx).toArray());
	else
	  clint = RuntimeNames.getActiveClintVariableExpression();
	// Argument order is struct, field name, class initializer, result, and it must match the
	// runtime static getter macro.
	return
	    makeDefinition(new MethodExpression(0, null,
		fieldstaticgetter,
		new ExpressionStack(4)
		.push(new IdentifierExpression(0, struct))
		.push(new IdentifierExpression(0, fieldname))
		.push(clint) 
		.push(new IdentifierExpression(0, _genId_r))
		.toArray()),
            staticGetterArgs);
    }

    protected static Identifier[] staticGetterArgs = new Identifier[] {
	Identifier.lookup("r")
    };

    /**
     * Same as the static getter, except the last argument is the value to store.
     */
    public Syntax makeStaticSetter() {
	Expression idx = Syntax.make(cacheIndex);
	Expression oidx = Syntax.make(poolIndex);
	Expression clint = null;
	ClassDefinition c = field.getClassDefinition();
	Identifier fieldsetter = RuntimeNames.getStaticInstanceStructSetterName(fieldJavaType);
	Identifier struct = Identifier.lookup("jtcstructStatic_" + JavaName.toC(c.getName().toString()));
	Identifier fieldname =
           Identifier.lookup("" + translator.getNameMapper().structFieldNameString(field));
	if (Utilities.isXrefField(field) || accessorOccurenceTranslatedClass.getClassDefinition() != c) 
	  clint = new MethodExpression(0, null, _genId_JTC_GET_CACHED_ACTIVE_CLINT_OF_MEMBER, new ExpressionStack(2).push(oidx).push(idx).toArray());
	else
	  clint = RuntimeNames.getActiveClintVariableExpression();
	return
	    makeDefinition(new MethodExpression(0, null,
		fieldsetter,
		new ExpressionStack(4)
		.push(new IdentifierExpression(0, struct))
		.push(new IdentifierExpression(0, fieldname))
		.push(clint)
		.push(new IdentifierExpression(0, _genId_val))
		.toArray()),
		    staticSetterArgs);
    }

    protected static Identifier[] staticSetterArgs = new Identifier[] {
	Identifier.lookup("val")
    };


    // Pre-defined identifiers
    private static final Identifier _genId_ctx = Identifier.lookup("ctx");
    private static final Identifier _genId_cpool = Identifier.lookup("cpool");
    private static final Identifier _genId_r = Identifier.lookup("r");
    private static final Identifier _genId_JTC_GET_CACHED_ACTIVE_CLINT_OF_MEMBER = Identifier.lookup("JTC_GET_CACHED_ACTIVE_CLINT_OF_MEMBER");
    private static final Identifier _genId_val = Identifier.lookup("val");
    private static final Identifier _genId_o = Identifier.lookup("o");

}
