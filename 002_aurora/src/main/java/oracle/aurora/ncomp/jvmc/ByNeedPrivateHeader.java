/*
 * Builds the private C header for one translated class: aliases, method declarations, class
 * designator macros, layouts, field accessors, method invocation stubs and the class entry points.
 * build sets the output file first, and every later step adds to it in a fixed order. Field access
 * is chosen on need: a field whose instance layout is available is reached directly, and its class
 * is recorded in a lazily created table. buildAccessors then turns each recorded class into an
 * include of its public header and into an entry in the application's fragile-class set.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.SectionComment;
import oracle.aurora.ncomp.tree.cpp.Include;

/**
 * Each instance builds one header; makePrototype and cloneNewPrivateHeader both return a fresh
 * object whose direct-access table starts as null, so no recorded classes carry over from one
 * class to the next.
 */
public class ByNeedPrivateHeader extends PrivateHeader {

    protected ByNeedPrivateHeader() {
        super();
    }

    public static PrivateHeader makePrototype() {
        return (new ByNeedPrivateHeader());
    }

    /**
     * Returns a new, empty builder rather than a copy of this one.
     */
    public PrivateHeader cloneNewPrivateHeader() {
        return (new ByNeedPrivateHeader());
    }

    /**
     * keep track of direct accesses.
     */

    private Hashtable /* <TranslatedClass,FieldDefinition> */ directAccessClassList = null;

    /**
     * Created on first use, so the table stays null while no class has been recorded;
     * buildAccessors relies on that null to skip the whole "Fragilely depends on" section.
     */
    private Hashtable getDirectAccessClassList() {
        if (directAccessClassList == null)
            directAccessClassList = computeDirectAccessClassList();
        return directAccessClassList;
    }

    /**
     * Starts empty; entries are added only through canUseDirectFieldAccessor and the static
     * accessor loops.
     */
    private Hashtable computeDirectAccessClassList() {
        return Environment.newHashtable();
    }

    // Set things up so that the passed field might be accessed directly
    // instead of using the accessor function. Return true if we can actually
    // do it. Relies on fragile class assumptions.

    boolean canUseDirectFieldAccessor(FieldDefinition f, Translator tor) {
        // A field whose class has no TranslatedClass cannot be accessed directly, and false is
        // returned without touching the table.
        TranslatedClass tc = TranslatedClass.toTranslatedClass(f.getClassDefinition());
        if (tc != null) {
            // Instance fields are collected first, then the layout check decides; only a class
            // whose layout is available is recorded.
            tc.getAllInstanceFields(tor);
            if (tc.instanceLayoutIsAvailable()) {
                // Keyed by class, so a second field of the same class only replaces the stored
                // value; only the set of keys is used later.
                getDirectAccessClassList().put(tc, f);
                return true;
            }
        }
        return false;
    }

    /**
     * Emits getters and setters for the instance and static fields recorded for this class, then
     * includes the public headers of every class it depends on fragilely.
     */
    protected void buildAccessors(Translator tor) {

        // Instance accessors: a field whose layout can be trusted is accessed
        // directly (only an alias is emitted for an effective field that
        // differs); otherwise an accessor function is generated.
        boolean translationIsAvailable =
                instanceLayoutIsAvailable(getTcl());
        // thisClass lets a field declared by this class use its own layout even when fragile
        // assumptions are off.
        ClassDefinition thisClass = getTcl().getClassDefinition();
        // Because of short-circuiting, canUseDirectFieldAccessor, with its side effect on the
        // table, runs only when this is true.
        boolean safe = tor.getTranslationConfiguration().useFragileAssumptions();

        Enumeration e = getTcl().getFieldAccessInfo().getInstanceGetters().elements();
        while (e.hasMoreElements()) {
            // r.name is the accessor name the compiled code uses; r.field is the field it refers
            // to.
            FieldUseInfoEntry r = (FieldUseInfoEntry) e.nextElement();
            FieldDefinition f = r.field;
            FieldDefinition ff = f;

            // For a cross-reference field the effective field is used instead; if it is null the
            // accessor function is generated.
            if (Utilities.isXrefField(f)) ff = ((XrefBinaryField) f).getEffectiveField();

            // Example: with fragile assumptions off, a field of this class with an available
            // layout still goes direct if struct accessors for local fields are on, while a field
            // of another class drops to the else and gets a generated getter.
            if (ff != null
                    && ((safe
                    && /* USE ASSUMPTION OF FRAGILE DEPENDENCIES */
                    canUseDirectFieldAccessor(ff, tor)
            ) || (doingStructAccessorsForLocalFields()
                    &&    /* LAYOUT BELONGS TO THIS CLASS */
                    translationIsAvailable
                    && thisClass == ff.getClassDefinition()
            ))) {
                // When the effective field differs from the referenced one, the referenced
                // accessor name is defined as an alias of the effective field's getter; when they
                // are the same nothing is emitted here.
                if (ff != f) {
                    Identifier u = tor.getNameMapper().fieldGetter(ff);
                    getFile().add(
                            tor.makePoundDefineConstant(
                                    "effective getter alias", r.name, u));
                }
            } else
                getFile().add((new FieldAccessorBuilder(r, getTcl(), getTranslator())).makeGetter());
        }
        // Setters follow exactly the same decision as getters, aliasing to fieldSetter names
        // instead.
        e = getTcl().getFieldAccessInfo().getInstanceSetters().elements();
        while (e.hasMoreElements()) {
            FieldUseInfoEntry r = (FieldUseInfoEntry) e.nextElement();
            FieldDefinition f = r.field;
            FieldDefinition ff = f;
            if (Utilities.isXrefField(f)) ff = ((XrefBinaryField) f).getEffectiveField();

            if (ff != null
                    && ((safe
                    && /* USE ASSUMPTION OF FRAGILE DEPENDENCIES */
                    canUseDirectFieldAccessor(ff, tor)
            ) || (doingStructAccessorsForLocalFields()
                    &&    /* LAYOUT BELONGS TO THIS CLASS */
                    translationIsAvailable &&
                    thisClass == ff.getClassDefinition()
            ))) {
                if (ff != f) {
                    Identifier u = tor.getNameMapper().fieldSetter(ff);
                    getFile().add(
                            tor.makePoundDefineConstant(
                                    "effective setter alias", r.name, u));
                }
            } else
                getFile().add((new FieldAccessorBuilder(r, getTcl(), getTranslator())).makeSetter());
        }

        // Class accessors

        e = getTcl().getFieldAccessInfo().getClassGetters().elements();
        while (e.hasMoreElements()) {
            FieldUseInfoEntry r = (FieldUseInfoEntry) e.nextElement();
            FieldDefinition f = r.field;
            // Static fields are resolved to their true member definition, and r.field is
            // overwritten so the builder below works on the declaring field.
            FieldDefinition parent = Utilities.getTrueMemberDefinition(f);
            if (f != parent) {
                r.field = parent;
                f = r.field;
            }
            // The declaring class is recorded only if it is translated and its class fields are
            // known, so its public header gets included below.
            TranslatedClass tc = TranslatedClass.toTranslatedClass(f.getClassDeclaration(), tor);
            if (tc != null && /* sanity check */
                    tc.getClassFields() != null)
                getDirectAccessClassList().put(tc, f);
            // Static getters are always generated as functions, whether or not the class was
            // recorded.
            getFile().add(
                    (new FieldAccessorBuilder(r, getTcl(),
                            getTranslator())).makeStaticGetter());
        }
        // Static setters repeat the getter steps, ending with makeStaticSetter.
        e = getTcl().getFieldAccessInfo().getClassSetters().elements();
        while (e.hasMoreElements()) {
            FieldUseInfoEntry r = (FieldUseInfoEntry) e.nextElement();
            FieldDefinition f = r.field;
            FieldDefinition parent = Utilities.getTrueMemberDefinition(f);
            if (f != parent) {
                r.field = parent;
                f = r.field;
            }
            TranslatedClass tc = TranslatedClass.toTranslatedClass(f.getClassDeclaration(), tor);
            if (tc != null && /* sanity check */
                    tc.getClassFields() != null)
                getDirectAccessClassList().put(tc, f);
            getFile().add(
                    (new FieldAccessorBuilder(r, getTcl(),
                            getTranslator())).makeStaticSetter());
        }

        // The field is tested directly so that no empty table is created and no section comment is
        // emitted when nothing was recorded.
        if (directAccessClassList != null) {
            getFile().add(new SectionComment("Fragilely depends on"));
            Enumeration e1 = getDirectAccessClassList().keys();
            while (e1.hasMoreElements()) {
                Object key = e1.nextElement();
                if (key != null && key instanceof TranslatedClass) {
                    TranslatedClass tclf = (TranslatedClass) key;
                    // Each recorded class contributes an include of its public header.
                    String hf = tclf.getOutputPublicHeaderFileName(tor);
                    Include pi = new Include(null, hf);
                    if (tclf != getTcl()) // the own header is included before the method declarations
                        getFile().add(pi);
                    // The class is also registered in the application's fragile-class set, keyed
                    // by itself, which exists only when fragile assumptions are on.
                    if (tor.getApplication().getFragileClasses() != null)
                        tor.getApplication().getFragileClasses().put(tclf, tclf);
                }
            }
        }
    }

    /**
     * Fills the private header in a fixed order: the file is created first, and the method
     * declarations follow the include of the class's own public header.
     */
    public void build(TranslatedClass tc, Translator tor) {
        super.build(tc, tor);
        BatchEnvironment env = tor.getEnv();

        // The file must be set before any other step, since every builder below adds to getFile().
        setFile(
                new CHeaderFile(
                        tc.getOutputPrivateHeaderFileName(tor),
                        tor.getNameMapper().classPrivateHeaderFileToken(tc.getClassDefinition()),
                        "private CPP macros and local C functions for translated \n" + tc.getClassDefinition() + ".",
                        "Contains private CPP macros, functions and local declarations. \n"
                                + "Because the Java Virtual Machine operates with fully qualified\n"
                                + "names, translated C and CPP names can be very long.\n"
                                + "This file also may contain aliases (shortcuts) for very long names\n"
                                + "appearing in in " + tc.getClassDefinition() + ".  These aliases are used \n"
                                + "in file " + tc.getPName() + ".c\n\n"
                                + "Per-class aliases roughly correspond to 'import' feature in Java language."
                )
        );

        /**************************************************************************/
        /* External declarations                                                  */
        /**************************************************************************/

        buildExternalDeclarations(tc, tor);

        /**************************************************************************/
        /* Declarations for aliases, to be used in the compilation unit           */
        /**************************************************************************/

        buildAliases(tc, tor);

        /**************************************************************************/
        /* Declarations of instance methods, after the class's own public header  */
        /**************************************************************************/

        if (withPublicHeader())
            getFile().add(new Include(null, tc.getOutputPublicHeaderFileName(tor)));
        // Method declarations come after the optional public header include, so types declared
        // there are visible to them.
        buildMethodDeclarations("Instance method declarations", tc.getInstanceMethods());

        /**************************************************************************/
        /* Declarations of class methods                                          */
        /**************************************************************************/

        buildMethodDeclarations("Class method declarations", tc.getClassMethods());

        /**************************************************************************/
        /* Class designator macros                                                */
        /**************************************************************************/

        buildClassDesignatorMacros(tc, tor);

        /**************************************************************************/
        /* Instance layouts and accessors                                         */
        /**************************************************************************/

        buildInstanceLayoutsAndAccessors(tc, tor);

        /**************************************************************************/
        /* Field accessors                                                        */
        /**************************************************************************/

        buildAccessors(tor);

        /**************************************************************************/
        /* Method invocations                                                     */
        /**************************************************************************/

        InlineCache ic = tc.getInlineCache();

        // Each entry of the four call tables (virtual, special, static, interface) gets one
        // invocation stub, and all stubs share the class's inline cache ic. They are built before
        // the size function below reads ic.size(), so any slot a stub takes from ic is counted
        // there.
        Enumeration e = getTcl().getMethodCallInfo().getVirtualCallsTable().elements();
        while (e.hasMoreElements()) {
            MemberUseInfoEntry r = (MemberUseInfoEntry) e.nextElement();
            getFile().add((new XrefMethodInvocationBuilder(r, ic, getTcl(),
                    getTranslator())).makeVirtual());
        }
        e = getTcl().getMethodCallInfo().getSpecialCallsTable().elements();
        while (e.hasMoreElements()) {
            MemberUseInfoEntry r = (MemberUseInfoEntry) e.nextElement();
            getFile().add((new XrefMethodInvocationBuilder(r, ic, getTcl(),
                    getTranslator())).makeSpecial());
        }
        e = getTcl().getMethodCallInfo().getStaticCallsTable().elements();
        while (e.hasMoreElements()) {
            MemberUseInfoEntry r = (MemberUseInfoEntry) e.nextElement();
            getFile().add((new XrefMethodInvocationBuilder(r, ic, getTcl(),
                    getTranslator())).makeStatic());
        }
        e = getTcl().getMethodCallInfo().getInterfaceCallsTable().elements();
        while (e.hasMoreElements()) {
            MemberUseInfoEntry r = (MemberUseInfoEntry) e.nextElement();
            getFile().add((new XrefMethodInvocationBuilder(r, ic, getTcl(),
                    getTranslator())).makeInterface());
        }

        // nm and cd give the C names of the per-class functions emitted below.
        NameMapper nm = tor.getNameMapper();
        ClassDefinition cd = tc.getClassDefinition();

        // U names the static function-pointer array that is emitted below and returned by the
        // activation entry point.
        Identifier U = nm.classFptrVector(cd);

        // A bodiless declaration of the activation function, taking a jtc_context named ctx and
        // returning jtc_ptr_to_fptr_generic, so the loader code added next can refer to it before
        // its definition at the end of the file.
        getFile().
                add(new SourceField(env, null,
                        "\nForward decl for class initialization entry point\n",
                        0,
                        Type.tMethod(Type.tType(
                                Identifier.lookup(
                                        Identifier.lookup(
                                                Identifier.lookup(
                                                        Identifier.lookup(
                                                                Identifier.lookup("oracle"),
                                                                Identifier.lookup("aurora")),
                                                        Identifier.lookup("ncomp")),
                                                Identifier.lookup("jvmc")),
                                        Identifier.lookup("jtc_ptr_to_fptr_generic"))),
                                new TypeStack(1).push(Type.tType(Identifier.lookup(
                                        Identifier.lookup(
                                                Identifier.lookup(
                                                        Identifier.lookup(
                                                                Identifier.lookup("oracle"),
                                                                Identifier.lookup("aurora")),
                                                        Identifier.lookup("ncomp")),
                                                Identifier.lookup("jvmc")),
                                        Identifier.lookup("jtc_context")))).toArray()),
                        nm.classFptrFunc(cd),
                        new IdentifierStack(1).push(Identifier.lookup("ctx")).toArray(),
                        new IdentifierStack(0).toArray(),
                        null)).
                add(new ClassFptrLoaderBuilder(tc, tor).make());

        // Defines a function that returns the inline cache size as ub4; it is read from ic after
        // all invocation stubs are emitted. The class digest follows.
        getFile().add(
                new SourceField(env, null,
                        "\nSize of Inline Cache Storage\n",
                        8,
                        Type.tMethod(Type.tType(
                                Identifier.lookup(
                                        Identifier.lookup(
                                                Identifier.lookup(
                                                        Identifier.lookup(
                                                                Identifier.lookup("oracle"),
                                                                Identifier.lookup("aurora")),
                                                        Identifier.lookup("ncomp")),
                                                Identifier.lookup("jvmc")),
                                        Identifier.lookup("ub4"))),
                                new TypeStack(0).toArray()),
                        nm.classInlineCacheSizeFunc(cd),
                        new IdentifierStack(0).toArray(),
                        new IdentifierStack(0).toArray(),
                        new CompoundStatement(0,
                                new StatementStack(1).
                                        push(new ReturnStatement(0,
                                                new CastExpression(0,
                                                        new IdentifierExpression(0, Identifier.lookup("ub4")),
                                                        Syntax.make(ic.size())))).
                                        toArray()))).
                add(new ClassDigestBuilder(tc, tor).make());

        // Array U holds four entries cast to jtc_fptr_generic, in push order: method bidirect
        // table function, cookie function, inline cache size function, method fptr loader init
        // function.
        getFile().add
                (new SourceField(0, null,
                        " static array of fnptrs",
                        8,
                        Type.tType(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")), Identifier.lookup("ncomp")), Identifier.lookup("jvmc")), Identifier.lookup("jtc_lgenfp_array"))),
                        U,
                        null,
                        null,
                        new ArrayExpression(0, (new ExpressionStack(4)).
                                push(new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("jtc_fptr_generic")), new IdentifierExpression(0, nm.classMethodBidirectTableFunc(cd)))).
                                push(new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("jtc_fptr_generic")), new IdentifierExpression(0, nm.classCookieFunc(cd)))).
                                push(new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("jtc_fptr_generic")), new IdentifierExpression(0, nm.classInlineCacheSizeFunc(cd)))).
                                push(new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("jtc_fptr_generic")), new IdentifierExpression(0, nm.classMethodFptrLoaderInitFunc(cd)))).
                                toArray()))
                );

        // Defines the activation function: it runs JTC_PROLOGUE with a message and its own name,
        // then returns the array U.
        getFile().add
                (new SourceField(env, null,
                        "\nClass activation entry point\n",
                        0,
                        Type.tMethod(Type.tType(
                                Identifier.lookup(
                                        Identifier.lookup(
                                                Identifier.lookup(
                                                        Identifier.lookup(
                                                                Identifier.lookup("oracle"),
                                                                Identifier.lookup("aurora")),
                                                        Identifier.lookup("ncomp")),
                                                Identifier.lookup("jvmc")),
                                        Identifier.lookup("jtc_ptr_to_fptr_generic"))),
                                new TypeStack(1).push(Type.tType(Identifier.lookup(
                                        Identifier.lookup(
                                                Identifier.lookup(
                                                        Identifier.lookup(
                                                                Identifier.lookup("oracle"),
                                                                Identifier.lookup("aurora")),
                                                        Identifier.lookup("ncomp")),
                                                Identifier.lookup("jvmc")),
                                        Identifier.lookup("jtc_context")))).toArray()),
                        nm.classFptrFunc(cd),
                        new IdentifierStack(1).push(Identifier.lookup("ctx")).toArray(),
                        new IdentifierStack(0).toArray(),
                        new CompoundStatement(0,
                                new StatementStack(2).
                                        push(new ExpressionStatement(0,
                                                new MethodExpression(0, null, Identifier.lookup("JTC_PROLOGUE"),
                                                        new ExpressionStack(2).
                                                                push(new StringExpression(0, "call class init func ")).
                                                                push(Syntax.make(nm.classFptrFunc(cd).toString())).
                                                                toArray()))).
                                        push(new ReturnStatement(0, new IdentifierExpression(0, U))).
                                        toArray())));
    }


}
