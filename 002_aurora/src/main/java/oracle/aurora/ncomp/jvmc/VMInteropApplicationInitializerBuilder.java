/*
 * Generates a C source file that registers pre-translated classes with the runtime. make() takes
 * the cached CFile from getSource() and appends three sections to it: an include, extern
 * declarations of each class's method function-pointer table initializer, and the tables. The
 * tables are a class-name table, a matching table of initializer functions, and a name hash table.
 * Both the class list and the translator come from the constructor, and getEnv() and the
 * initializer names depend on the translator. makeClassNameTable() must run before the hash table
 * is built because it fills classNames.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.RuleComment;
import oracle.aurora.ncomp.tree.cpp.Include;

public class VMInteropApplicationInitializerBuilder {
/** (re)create the FPtr initializer file from scratch */
protected CFile computeSource() {
    CFile result = new CFile("ncfp",
	"Registered pre-translated classes and their method-fptr initializers.",
	"Contains tables of names of pre-translated classes and \n" +
	"corresponding method function pointer initializers.\n");
    return result;
}
private CFile source = null;
/**
 * Builds the CFile once on first use; every later call, including each call to make(), returns and
 * adds to that same instance.
 */
public CFile getSource() {
    if (source == null) {
	source = computeSource();
    }
    return source;
}

public CFile make() {
    // Sections are added in order: include, extern declarations, then tables, so the initializer
    // functions are declared before the table that refers to them.
    CFile p_initializers = getSource();
    p_initializers.add(makeIncludes());
    p_initializers.add(makeDeclarations());
    p_initializers.add(makeTables());
    return p_initializers;
}

/** cache an environment */
protected Environment computeEnv() {
    return getTranslator().getEnv();
}
private Environment env = null;
/**
 * The environment comes from the translator, so the translator must be set before the first call;
 * the constructor sets it.
 */
public Environment getEnv() {
    if (env == null) {
	this.env = computeEnv();
    }
    return this.env;
}

// ----------------------------------------------------------------------------
//  forward declarations of the actual function pointer table initializer
//  functions.
protected FieldDefinition makeClassFptrTableInitializerDeclaration(Identifier name, ClassDefinition cd) {
    // Declares a void function with no parameters under the mapped initializer name, with a
    // comment naming the class, so the C table can refer to it before its definition.
    return new SourceField(getEnv(), null, 
	" method fptr table inoitializer for " + cd + "", 0,
	Type.tMethod(Type.tType("V"), new TypeStack(0).toArray()),
	name, 
	new IdentifierStack(0).toArray(),
	new IdentifierStack(0).toArray(),
	null);
}

static Identifier classInitFptrTableName = Identifier.lookup("jtc_fptr_table_table");
static Identifier classNameTableName = Identifier.lookup("jol_native_compiled_class_table");
/**
 * Slash-separated class names in the same order as getClasses(). makeClassNameTable() fills it,
 * and makeTables() hands it to the hash table builder; it stays null until the first of these
 * runs.
 */
String[] classNames;

protected Identifier makeClassFptrTableInitializerName(ClassDefinition cd) {
    return getTranslator().getNameMapper().classFptrFunc(cd);
}
// ----------------------------------------------------------------------------

// ----------------------------------------------------------------------------
//  the definition of the register table that associates the name of a
//  class to the method function pointer initializer function.
protected SourceField makeClassInitFptrTable() {
    TranslatedClass[] tc = getClasses();
    // Each entry is the class's initializer name cast to lgenfp_t.
    Expression inits[] = new Expression[tc.length];

    for (int i = 0; tc != null && i < tc.length; i++) {
        ClassDefinition cd = tc[i].getClassDefinition();
        Identifier id = makeClassFptrTableInitializerName(cd);
        inits[i] = new CastExpression(0,
            new IdentifierExpression(0, Identifier.lookup("lgenfp_t")),
            new IdentifierExpression(0, id));
    }

    // Zero comes first and the casts follow, so class i sits at index i+1, which matches its place
    // in the name table.
    return new SourceField(0, null, null,
	0,
        Type.tType("Loracle/aurora/ncomp/jvmc/jtc_lgenfp_array;"), 
	classInitFptrTableName, 
	null, null, //  args, dimensions
	new ArrayExpression(0, new ExpressionStack(2)
                                .push(new IntExpression(0))
                                .push(inits).toArray()));
}
// ----------------------------------------------------------------------------

// ----------------------------------------------------------------------------
//  the definition of the table containing names of the translated classes.
protected Syntax makeClassNameTable() {
    TranslatedClass[] tc = getClasses();
    Expression inits[] = new Expression[tc.length];
    String cn;

    // Replaced on every call, so it always matches the classes of the latest name table.
    classNames = new String[ tc.length ];
    for (int i = 0; tc != null && i < tc.length; i++) {
        // Dots become slashes, so a class named a.B is entered as a/B.
        cn = tc[i].getClassDefinition().getName().toString().replace('.', '/');
        inits[i] = new CastExpression(0,
            new IdentifierExpression(0, Identifier.lookup("jtc_text_star")),
            Syntax.make(cn));

        classNames[i] = cn;
    }

    // The layout is a single-space string, then one entry per class, then a zero cast to
    // jtc_text_star as the end marker. For classes a.B and c.D this gives {" ", a/B, c/D, 0}, and
    // the function table gives {0, init(a.B), init(c.D)}.
    return new SourceField(0, null, null,
	0,
        Type.tType("Loracle/aurora/ncomp/jvmc/jtc_text_star_array;"), 
	classNameTableName, 
	null, null, //  args, dimensions
	new ArrayExpression(0, new ExpressionStack(3)
                                .push(new CastExpression(0,
                                  new IdentifierExpression(0, Identifier.lookup("jtc_text_star")),
                                  new StringExpression(0, " ")))
                                .push(inits)
                                .push(new CastExpression(0,
                                  new IdentifierExpression(0, Identifier.lookup("jtc_text_star")),
                                  new IntExpression(0)))
                                .toArray()));
}
// ----------------------------------------------------------------------------

protected Syntax makeDeclarations() {

    TranslatedClass[] tc = getClasses();

    Splicer declarationsSection = new Splicer(
	new RuleComment("extern declarations"));

    for (int i = 0; tc != null && i < tc.length; i++) {
        ClassDefinition cd = tc[i].getClassDefinition();
        Identifier id = makeClassFptrTableInitializerName(cd);
	declarationsSection.add(
	    makeClassFptrTableInitializerDeclaration(id, cd));
    }

    return declarationsSection;
}

protected Syntax makeIncludes() {
    return new Include("JVMC runtime", "jtc");
}

private Syntax makeTables() {
    // The arguments are evaluated left to right, so the name table fills classNames before the
    // hash table builder is created with it.
    return new Splicer(new RuleComment("translated class tables"))
	.add(makeClassNameTable())
        .add(makeClassInitFptrTable())
        .add((new PreTranslatedClassNameHashTableBuilder(classNames)).build());
}

private TranslatedClass[] classes = null;
public TranslatedClass[] getClasses() {
    return classes;
}

public Translator getTranslator() {
    return translator;
}
private Translator translator = null;

public VMInteropApplicationInitializerBuilder(TranslatedClass[] classes, Translator translator) {
    setClasses(classes);
    setTranslator(translator);
}

public static void main(String[] argv) {
    // Every command-line argument is treated as a class name to register, and the configuration
    // also receives the full argument list.
    TranslationConfiguration configuration = new TranslationConfiguration("build-init-tables", argv);
    configuration.findEnvironment();
    Translator t = new Translator(configuration);
    TranslatedClass classes[] = new TranslatedClass[argv.length];

    BatchEnvironment env = new BatchEnvironment();
    for (int i = 0; argv != null && i < argv.length; i++) {
	String theClass = argv[i];
	// Each name is resolved to a declaration through the translator's environment and wrapped as a
	// translated class, keeping argument order.
	classes[i] = new TranslatedClass(XrefBinaryClass.lookup(argv[i], t.getEnv()));
    }
    // The finished file is passed to the translator to be written out.
    t.emit(new VMInteropApplicationInitializerBuilder(classes, t).make());
}

public void setClasses(TranslatedClass[] classes) {
    this.classes = classes;
}
public void setTranslator(Translator translator) {
    this.translator = translator;
}
}
