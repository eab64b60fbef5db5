/*
 * Holds the settings and the target CHeaderFile used to emit header declarations for one
 * translated class. build copies flags from the translator's TranslationConfiguration and records
 * the translator and the class, but adds nothing itself. Each protected build step appends one
 * kind of content through getFile(): externals, aliases, class designator macros, instance and
 * static structs, and method declarations. setFile must therefore be called before any step runs.
 * The flags set by build decide whether struct layouts are emitted at all.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;

/** 
 a class to construct a description of a translated class in a form
 suitable for output as a C/C++ ".h" file
*/

public
class HeaderFileBuilder
{

    /**
     * Protected, so instances come from subclasses or from this package.
     */
    protected HeaderFileBuilder () {
    }

    public void build (TranslatedClass tcl, Translator translator) {
	TranslationConfiguration config = translator.getTranslationConfiguration();

	// Struct accessors follow emitStructsAndAccessors. A public header is used when either
	// transitive-closure loading or fragile assumptions is enabled. Both assignments overwrite
	// anything set earlier through the setters.
	doingStructAccessorsForLocalFields = config.emitStructsAndAccessors();
	withPublicHeader = config.loadTransitiveClosure() || config.useFragileAssumptions();

	this.translator = translator;
	this.tcl = tcl;
    }

    // generate struct layout and field accessors
    private
    boolean doingStructAccessorsForLocalFields = false;
    public 
    boolean doingStructAccessorsForLocalFields() { return doingStructAccessorsForLocalFields; }
    public
    void doingStructAccessorsForLocalFields(boolean p) { doingStructAccessorsForLocalFields = p; }

    // generate a public header file
    private
    boolean withPublicHeader = false;
    public
    boolean withPublicHeader() { return withPublicHeader; }
    public
    void withPublicHeader(boolean p) { withPublicHeader = p; }

    private
    CHeaderFile file = null;
    public
    void setFile(CHeaderFile file) { this.file = file; }
    public
    CHeaderFile getFile() { return file; }

    private
    Translator translator = null;
    public
    void setTranslator(Translator translator) { this.translator = translator; }
    public
    Translator getTranslator() { return translator; }

    private
    TranslatedClass tcl = null;
    public
    void setTcl(TranslatedClass tcl) { this.tcl = tcl; }
    public
    TranslatedClass getTcl() { return tcl; }

    
    protected 
    void buildExternalDeclarations (TranslatedClass tc, Translator translator)
    {
	// The class's external declarations are added to the header unchanged.
	getFile().add(tc.getExternals());
    }

    protected
    void buildAliases(TranslatedClass tc, Translator translator)
    {
	// Aliases are translated with the given translator before they are added.
	getFile().add(tc.getAliases().translate(translator));
    }
    

    protected 
    void buildClassDesignatorMacros (TranslatedClass tc, Translator translator)
    {
	InlineCache		inlineCache = tc.getInlineCache();

	// Only ClassUseInfoEntry values from the class-reference table are used; nulls and other
	// objects are skipped. Each entry reserves its slot in the class's InlineCache before it is
	// translated. Slot offsets therefore follow the table's enumeration order.
	Enumeration e = tc.getClassRefInfo().getTable().elements();
	while (e.hasMoreElements()) {
	    Object o = e.nextElement();
	    if (o != null && o instanceof ClassUseInfoEntry) {
		ClassUseInfoEntry cE = (ClassUseInfoEntry)o;
		cE.allocateCache(inlineCache);
		getFile().add(cE.translate(translator));
	    }
	}
    }

    protected
    void buildInstanceLayoutsAndAccessors (TranslatedClass tc, Translator translator)
    {
	// All three structs require the struct-accessor flag. The static struct is also skipped when
	// the class has no class fields, and the method-table struct is skipped unless the
	// configuration enables vtbls.
	if (doingStructAccessorsForLocalFields()) {
	    getFile().add(translator.makeInstanceTranslator().makeInstanceStructAndAccessors("jtcstruct", translator, tc, tc.getInstanceFields(), tc.getAllInstanceFields(translator)));
	}

	if (doingStructAccessorsForLocalFields() && tc.getClassFields().length > 0) {
	    getFile().add(translator.makeInstanceTranslator().makeStaticInstanceStruct("jtcstructStatic", translator, tc, tc.getClassFields()));
	}

	if (doingStructAccessorsForLocalFields() && translator.getTranslationConfiguration().useVtbls()) {
	    getFile().add(translator.makeInstanceTranslator().makeMtblStructAndAccessors("jtc_mtbl_struct_", translator, tc, tc.getInstanceMethods(), tc.getVirtualTable()));
	}
    }
     
    protected
    boolean instanceLayoutIsAvailable (TranslatedClass tc) {
	// True only when this builder emits struct accessors and the class itself reports an available
	// layout.
	return this.doingStructAccessorsForLocalFields() && tc.instanceLayoutIsAvailable();
    }

    /**
     * Empty hook with no effect here.
     */
    protected
    void buildAccessors(Translator translator) {
    }


    protected
    void buildMethodDeclarations (String packageName, TranslatedMethod methods[])
    {
	// A null array adds nothing. Methods not marked as translated are skipped, and the rest are
	// declared in array order.
	if (methods != null) {
	    for (int i = 0; i< methods.length; ++i) {
		TranslatedMethod thisMethod = methods[i];
	    
		if (thisMethod.isTranslated()) {
		    getFile().add(thisMethod.buildMethodDeclaration());
		}
	    }
	}
    }



   
}
