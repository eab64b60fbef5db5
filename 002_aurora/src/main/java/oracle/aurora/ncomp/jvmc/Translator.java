package oracle.aurora.ncomp.jvmc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import oracle.aurora.ncomp.jasper.binary.BinaryBatchClassProcessor;
import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.jvmc.occs.OCCSNames;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;
import oracle.aurora.ncomp.tree.c.RuleComment;
import oracle.aurora.ncomp.tree.cpp.DefineConstant;
import oracle.aurora.ncomp.tree.cpp.DefineMacro;
import oracle.aurora.ncomp.tree.cpp.Undef;
import oracle.aurora.ncomp.tree.walkers.TracingSyntaxWalker;

/**
 * Bytecode-to-C translator: loads binary classes, collects their definitions and emits C source,
 * headers and macro tables for them.
 */
public class Translator extends BinaryBatchClassProcessor {

  public Translator(String[] argv) {
    this(new TranslationConfiguration("jvmc",  argv));
  }
  
  public Translator(TranslationConfiguration conf) {
    super(conf);
  }

  public TranslationConfiguration getTranslationConfiguration() {
    return (TranslationConfiguration)getConfiguration();
  }

  void initialize() {
    FunctionDefinition.setPrivateModifier(OCCSNames.keywordStatic);
  }

  /**
   * Translates the classes named on the command line to C: a source file and headers for each,
   * and the header common to them.
   */
  public static void main(String[] args) {
    Translator translator = new Translator(args);
    translator.translate(new Application(translator.getTranslationConfiguration()));
  }

  /** Translate an application
   */
  public void translate(Application application) { 
    setApplication(application);
    run();
  }
  
  
  private Application application = null;
  public void setApplication(Application app) { application = app; }
  public Application getApplication() { return application; }

  private NameMapper nameMapper = null;
  public NameMapper getNameMapper() {
    return (nameMapper == null) ? (nameMapper = computeNameMapper()) : nameMapper;
  }

  protected NameMapper computeNameMapper() {
    String libraryName = getTranslationConfiguration().getTimestamp();
    String schemaName = getTranslationConfiguration().getSchema();
    return new NameMapper(libraryName, schemaName);
  }
  
  /** Receives the definitions of all the classes collected for this translator */
  protected Vector binaryClasses = new Vector();

  /**
   * The order matters: initialize must set the private modifier before any function is built, the
   * module specification must load its classes before the import pass, and the application is
   * translated only after all definitions are collected.
   */
  protected void processTasks() throws Error, Exception {
    initialize();
    // parse for module specification
    parseModuleSpecificarion(); 
    // Import
    super.processTasks();
    // statistics
    statistics();
    // Archive and build tables for live end product
    if (getApplication() != null) {
      // Skipped when no application was set, so a run without translate() only imports and reports
      // statistics.
      getApplication().translate(this); 
    }
    // Supply a description of what is to be recompiled
    if (getTranslationConfiguration().emitFragileSet()) {
      emitFragileSet("fragile-set.lst");
    }
    // Name mapping statistics
    getNameMapper().dumpStatistics(this);
    // statistics
    statistics();
  }

  /** Parse the module specification, if one is configured, and load
   * every class it lists.
   */
  protected void parseModuleSpecificarion() throws Error, Exception {
    TranslationConfiguration conf = getTranslationConfiguration();
    String moduleName = conf.getModuleName();
    if (moduleName != null) {
      // Create module specification parser instance
      ModuleSpecification moduleSpec = new ModuleSpecification(moduleName, this);
      conf.setModuleSpecification(moduleSpec);
      // Parse
      Identifier[] recompileSet = moduleSpec.parse();
      // Now load them like batch, no use to test declaration first
      if (recompileSet != null) {
        // Every listed class is parsed directly, without first checking whether a declaration
        // already exists.
        for (int i = 0; i < recompileSet.length; i += 1) {
          String className = recompileSet[i].toString();
          parseClassFile(className);
        }
      }
    }
  }

  //---------------------------------------------------------------------------
  //
  //  classloader
  //
  //---------------------------------------------------------------------------

  /** Set of all binary class definitions loaded for this translation,
   * keyed by the definition itself.
   */
  protected Hashtable loadedBinaryClasses = new Hashtable();

  /** Get definitions for all binary classes that have been successfully loaded
   */
  public TranslatedClass[] getLoadedClasses() {
    // Order of the result follows Hashtable key enumeration, so it is not stable between runs;
    // index macros built from it must come from the same array.
    Stack tcs = new Stack();
    for (Enumeration e = loadedBinaryClasses.keys(); e.hasMoreElements(); ) {
      tcs.push(TranslatedClass.toTranslatedClass((ClassDefinition)e.nextElement()));
    }
    TranslatedClass[] ts = new TranslatedClass[tcs.size()];
    tcs.copyInto(ts);
    return ts;
  }

  /** Fetch the definition of a class declaration, or null if the class
   * can not be found.
   */
  protected ClassDefinition getClassDefinition(ClassDeclaration cd) {
    ClassDefinition cdf = null;
    try {
      cdf = cd.getClassDefinition(getEnv());
    } catch (ClassNotFound e) {
      // A missing class is reported and yields null rather than an exception; callers must check
      // for null.
      System.out.println("getClassDefinition: can not find " + cd);
    }
    return cdf;
  }

  protected boolean isUnloadedBinaryClass(ClassDefinition cdf) {
    return (cdf != null) 
            && (cdf instanceof BinaryClass) 
            && (loadedBinaryClasses.get(cdf) == null);
  }

  /** Load a class declaration and, transitively, all classes it depends on.
   * @param cd the class declaration to load
   */
  public void loadClassEnclosure(ClassDeclaration cd) {
    ClassDefinition cdf = getClassDefinition(cd);
    if (cdf == null) return;
    // The class is marked loaded before its dependencies are visited, which stops the recursion on
    // cyclic dependencies and on classes reached twice.
    if (isUnloadedBinaryClass(cdf)) {
      // Add it as loaded
      loadedBinaryClasses.put(cdf, cdf);
      // find all that classes that have been used by this one.
      for (Enumeration e = ((BinaryClass)cdf).getDependencies(); e.hasMoreElements();) {
	ClassDeclaration cd_tmp = (ClassDeclaration)e.nextElement();
	loadClassEnclosure(cd_tmp);
      }
    }
  }

  /** Mark this definition as loaded and add it to the binary classes.
   */
  protected void addBinaryClass(ClassDefinition cdf) {
    // Unlike loadClassEnclosure this also pushes the definition, so it is counted in
    // binaryClasses.
    loadedBinaryClasses.put(cdf, cdf);
    binaryClasses.addElement(cdf);
  }

  /** Whether the declaration is defined by a java source class.
   */
  protected boolean isSourceDeclaration(ClassDeclaration cd) {
    if (cd.isDefined()) {
      ClassDefinition cdf = cd.getClassDefinition();
      return (cdf instanceof SourceClass);
    } else {
      return false;
    }
  }

 /**
  * Attach a binary or source definition to all classes declared in the environment.
  * Depending on the configuration this pass also loads the transitive closure of all class data.
  */
  protected void collectDefinitions() throws Error, Exception {    
    TranslationConfiguration conf = getTranslationConfiguration();
    if (conf.loadTransitiveClosure()) {
      collectDefinitionsTransitiveRecursiveStyle();
    } else {
      collectDefinitionsNonTransitive();
    }
    // check
    ModuleSpecification ms = conf.getModuleSpecification();
    // With a module specification every listed class must end up in binaryClasses; any difference
    // in count aborts the run.
    if ((ms != null)
        && (getBinaryClasses().size() != ms.getEnv().getClassNames().length)) {
      throw new Error("Can not load class");
    }
  }


  /** Collect the definitions of all class declarations in the environment,
   * loading binary classes together with their dependencies.
   */
  protected void collectDefinitionsTransitiveRecursiveStyle() throws Error, Exception {
    for (Enumeration e = getEnv().getClasses(); e.hasMoreElements();) {
      ClassDeclaration cd = (ClassDeclaration)e.nextElement();
      // Fetch definition, may be non, source or binary
      if (isSourceDeclaration(cd)) {
        // Source
        collectDefinitionTransitiveSource(cd);
      } else {
        // Binary
        collectDefinitionTransitiveBinary(cd);
      }
    }
  }


  /**
   * Intentionally empty hook; source declarations add nothing to binaryClasses.
   */
  protected void collectDefinitionTransitiveSource(ClassDeclaration cd) 
  throws Error, Exception {
    // source classes need no further collection
  }
  

  /** Process a binary class declaration, fetch its definition and load its dependencies.
   */
  protected void collectDefinitionTransitiveBinary(ClassDeclaration cd) 
  throws Error, Exception {
    // Fetch definition, may be non, source or binary
    ClassDefinition cdf = getClassDefinition(cd);
    // Dependencies are loaded even when the class itself was pushed earlier, but only the
    // requested class is pushed here, never its dependencies.
    loadClassEnclosure(cd);
    if (cdf != null) {
      binaryClasses.addElement(cdf);
    } else {
      System.out.println(cd + " contains no definition");
    }
  }
   
  /*
   * Mark all pending binary classes as loaded.
   */
  protected void collectDefinitionsNonTransitive() throws Error, Exception {    
    // Only marks what was already pushed; no dependencies are loaded in this mode.
    for (Enumeration e = getBinaryClasses().elements(); e.hasMoreElements(); ) {
      ClassDefinition cdf = (ClassDefinition)e.nextElement();
      if (cdf != null) {
	loadedBinaryClasses.put(cdf, cdf);
      }
    }
  }

  private void statistics() {
    System.out.println("-- TranslationConfiguration statistics --");
    System.out.println("--   loaded binary total: " + loadedBinaryClasses.size());
    System.out.println("--   pushed binary total: " + binaryClasses.size());
  }

//---------------------------------------------------------------------------
//
//  emitter
//
//---------------------------------------------------------------------------
  
  /** Open file for output, relative to the destination directory if one is set.
   */
  public SourcePrintStream openFile(String filename) {
    // A null or empty name is rejected with an Error rather than opening a file.
    if (filename != null && !filename.equals("")) {
      File dir = getConfiguration().getDestDir(); // the current dir otherwise
      if (dir != null) {
        // Example: dest dir "out" and "A.c" give "out/A.c" on Unix.
        filename = dir.getPath() + File.separator + filename;
      }
      FileOutputStream FOS = null;
      try { 
        FOS = new FileOutputStream(filename);
      } catch(Exception open0) {
        // try again, for the first time there might not have dir created yet
        try {
          File destDirFile = new File(filename);
          // The first open fails when the directory does not exist yet; create the parent
          // directories and retry once.
          new File(destDirFile.getParent()).mkdirs();
          FOS = new FileOutputStream(filename);
        } catch (Exception open1) {
          // A second failure is fatal, raised as an Error rather than an exception.
          throw new Error("Can't overwrite file " + filename + ", possibly due to file perrmission. ");
        }
      }
      BufferedOutputStream BOS = new BufferedOutputStream(FOS, 4096);
      return new SourcePrintStream(BOS);
    } else {
      throw new Error("openFile(): bad file name to open, name=" + filename);
    }
  }

  public void output(String stuff) {
    getEnv().output(stuff);
  }


  /**
   * When true every generated #define is preceded by a matching #undef, so redefining a macro in
   * the same C unit does not raise a redefinition warning.
   */
  private final static boolean needAutoUndef = true;
  private static Splicer wrapAutoUndef(Syntax macro, String description, Identifier macroName) {
    Splicer cap = new Splicer(description);
    if (needAutoUndef)  cap.add(new Undef(null, macroName));
    cap.add(macro);
    return cap;
  }
    
  /** abstract simple document macro
   */
  public static Syntax makePoundDefineConstant(String description, Identifier macroName, Syntax macroValue) {
    Syntax res = new DefineConstant(null, macroName, macroValue);
    return wrapAutoUndef(res, description, macroName);
  }

  public Syntax makePoundDefineMacro(String description, Identifier macroName, Identifier[] args, Syntax macroValue) {
    Syntax res = new DefineMacro(null, macroName, args, macroValue);
    return wrapAutoUndef(res, description, macroName);
  }

  public Syntax makePoundDefineMacro(FieldDefinition fdf) {
    Syntax res = new DefineMacro(fdf); 
    return wrapAutoUndef(res, null, fdf.getName());
  }

  public static String classToClassIndexMacroName(ClassDefinition cdf) {
    return  "JTC_CLASS_IDX_" 
            + JavaName.toCPP(cdf.getName().toString());
  }

  public static String interfaceToInterfaceIndexMacroName(ClassDefinition cdf) {
    return  "JTC_INTERFACE_IDX_" 
            + JavaName.toCPP(cdf.getName().toString());
  }
 
  public Syntax[] makeClassCPPEnumeration(TranslatedClass[] tcs) {
    // The index i is the position in tcs, so the macro values are only consistent when the same
    // array order is used wherever the indices are read.
    Syntax[] tops = new DefineConstant[tcs.length];
    for (int i = 0; i < tcs.length; i += 1) {
      ClassDefinition cdf = tcs[i].getClassDefinition();
      String macroName = classToClassIndexMacroName(cdf);
      // Example: the third class in tcs gets JTC_CLASS_IDX_<name> defined as 2.
      tops[i] = new DefineConstant(cdf.toString(), macroName, new IntExpression(0, i));
    }
    return tops;
  }

  public Syntax[] makeInterfaceCPPEnumeration(TranslatedClass[] tcs) {
    Syntax[] tops = new DefineConstant[tcs.length];
    for (int i = 0; i < tcs.length; i += 1) {
      ClassDefinition cdf = tcs[i].getClassDefinition();
      String macroName = interfaceToInterfaceIndexMacroName(cdf);
      tops[i] = new DefineConstant(cdf.toString(), macroName, new IntExpression(0, i));
    }
    return tops;
  }

  public void emit(SourceFile sf, String headline) {
    if (sf != null) {
      // Dump internal data structure if it needed
      if (getTranslationConfiguration().dumpCCodeTree() && (sf != null)) {
        new TracingSyntaxWalker().follow(sf);
      }
      // Direct Native emit
      if (getTranslationConfiguration().emitNativeCode()) {
      }
      // Textual format
      if (getTranslationConfiguration().emitCSource()) {
        SourcePrintStream ps = openFile(sf.getName());
	sf.print(ps);
  	// With a headline a closing rule comment naming the file ends the output; with null only an
  	// indent is written.
  	if (headline != null) {
          new RuleComment(headline + sf.getName()).print(ps);
        } else {
	  ps.indent();
	}
	ps.close();
      }
    }
  }
  
  public void emit(SourceFile sf) {
    // The file name is appended to this headline, giving "End Of File <name>".
    emit(sf, "End Of File ");
  }

  public void emitFragileSet(String filename) {
    // Writes one significant class definition per line, for use as the recompile list.
    SourcePrintStream ps = openFile(filename);
    for (Enumeration e = getTranslationConfiguration().getTranslationEnvironment().getSignificantClassDefinitions(); 
         e.hasMoreElements(); ) {
    	ps.println(e.nextElement().toString());      
    }
    ps.close();
  }

//---------------------------------------------------------------------------
//
//  helper
//
//---------------------------------------------------------------------------
  
  /** transform java type to target type
   */
  public Type typeToTargetType(Type t) {
    if (getTranslationConfiguration().wideTypeTranslation()) {
      return EoType.typeWide(t);
    } else {
      return EoType.type(t);
    }
  }
  
  public Type[] typesToTargetTypes(Type[] ts) {
    return getTranslationConfiguration().wideTypeTranslation() ?
      EoType.typesWide(ts) : EoType.types(ts);
  }

  //---------------------------------------------------------------------------
  //
  //  Code Generation
  //
  //---------------------------------------------------------------------------
    
  /** Calling conventions used for translated methods, computed on first use.
   */
  private CallingConventions callingConventions = null; 
  public CallingConventions getCallingConventions() {
    return (callingConventions == null) ? (callingConventions = computeCallingConventions()) 
	                                : callingConventions;
  }  
  /** Context Interface Style-ACLINT */
  protected CallingConventions computeCallingConventions() {
    TranslationConfiguration tc = getTranslationConfiguration();
    // The frame-keeping conventions are used only when interop mode and stack maintenance are both
    // on.
    if (tc.auroraInteropMode() && tc.maintainStack()) {
      return new CtxFrameAclintCallingConventions(this);
    } else {
      return new CtxAclintCallingConventions(this);
    }
  }

  /** Instruction translator prototype, computed on first use; new instance
   * translators are cloned from it.
   */
  private InstanceTranslator instanceTranslatorPrototype = null;
  private InstanceTranslator getInstanceTranslatorPrototype() {
    return (instanceTranslatorPrototype == null) 
            ? (instanceTranslatorPrototype = computeInstanceTranslatorPrototype()) 
            : instanceTranslatorPrototype;
  }
  private InstanceTranslator computeInstanceTranslatorPrototype() {
    TranslationConfiguration conf = getTranslationConfiguration();
    // The prototype is chosen once; later configuration changes do not affect translators already
    // cloned or yet to be cloned.
    return (conf.auroraInteropMode()) ? new EoInstanceTranslator() : new InstanceTranslator();
  }
 
  /** clone a Java byte code interpreter from the prototype
   * @return InstanceTranslator
   */
  public InstanceTranslator makeInstanceTranslator() {
    return getInstanceTranslatorPrototype().cloneNewInstanceTranslator();
  }
     
  /** Look up the constant index in the application's constant pool when the
   * transitive closure is loaded.
   * @param classPrefixedFieldOrMethodName as class__name
   * @return the looked up index, or the given index otherwise
   */
  public int getConstantIndex(String classPrefixedFieldOrMethodName, int constantIndex) {
    TranslationConfiguration tc = getTranslationConfiguration();
    // Outside transitive-closure mode the caller's index is returned unchanged; inside it, the
    // index comes from the application's constant pool, so an application must be set.
    if (tc.loadTransitiveClosure()) {
      constantIndex = getApplication().getConstantPool().lookup(classPrefixedFieldOrMethodName);
    }
    return constantIndex;
  }

//---------------------------------------------------------------------------
//
//  Headers
//
//---------------------------------------------------------------------------
 
  /** Factory for public headers, computed on first use.
   */
  private PublicHeaderFactory publicHeaderFactory = null;
  public PublicHeaderFactory getPublicHeaderFactory() {
    if (publicHeaderFactory == null) {
      publicHeaderFactory = computePublicHeaderFactory();
    }
    return publicHeaderFactory;
  }
  protected PublicHeaderFactory computePublicHeaderFactory() {
    return new PublicHeaderFactory(this);
  }
  public PublicHeader makePublicHeader(TranslatedClass tc) {
    if (tc == null) {
	// tc is always null here, so the message prints "null".
	System.out.println("translator: can not make a public header for " + tc);
      return null;
    } else {
      return getPublicHeaderFactory().makePublicHeader(tc);
    }
  }

  private PrivateHeaderFactory PrivateHeaderFactory = null;
  public PrivateHeaderFactory getPrivateHeaderFactory() {
    if (PrivateHeaderFactory == null) {
      PrivateHeaderFactory = computePrivateHeaderFactory();
    }
    return PrivateHeaderFactory;
  }
  protected PrivateHeaderFactory computePrivateHeaderFactory() {
    return new PrivateHeaderFactory(this);
  }
  public PrivateHeader makePrivateHeader(TranslatedClass tc) {
    if (tc == null) {
	// The message says public although this path makes a private header.
	System.out.println("translator: can not make a public header for " + tc);
	return null;
    } else {
      return getPrivateHeaderFactory().makePrivateHeader(tc);
    }
  }

  /** Java native method translator
   */
  public JavaMethodTranslator makeNativeMethodTranslator(TranslatedMethod tm) {
    JavaMethodTranslator jmt = new BinaryNativeMethodTranslator(tm);
    return jmt;
  } 
  
  /**
   * Only binary methods get a translator; source methods and anything else yield null, which
   * callers must handle.
   */
  public JavaMethodTranslator makeMethodTranslator(TranslatedMethod tm) {
    FieldDefinition method = tm.getMethod();
    if (method instanceof BinaryField) {
      return new BinaryJavaMethodTranslator(tm);
    }
    if (method instanceof SourceField) {
      System.out.println("translator: source method translation NYI");
      return null;
    }
    System.out.println("translator: can not supply a method translator for " + method);
    return null;
  }
}
