/*
 * Holds the per-class state for translating one Java class definition into C: the definition, its
 * generated C source, its public and private headers, and a set of lazily created bookkeeping
 * objects. The constructor links the ClassDefinition back to this object through setSource, and
 * the static toTranslatedClass lookups rely on that link to get from a definition to its
 * translation object. The constructor also sorts the fields into static and instance variables and
 * methods. translate then builds the C source, the Moss definitions and both headers, calls the
 * translate_primary hook, prints statistics and can release resources. Virtual tables and
 * interface info are built recursively up the superclass and interface chain, and each object
 * builds its own only once.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.File;
import java.util.Enumeration;
import java.util.Stack;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Splicer;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.RuleComment;
import oracle.aurora.ncomp.tree.cpp.Block;
import oracle.aurora.ncomp.tree.cpp.If;
import oracle.aurora.ncomp.tree.cpp.Include;
import oracle.aurora.ncomp.tree.cpp.Pragma;

public class TranslatedClass {
  /**
   * Returns null when the declaration is null or has no definition; otherwise it delegates to the
   * definition-based lookup, which depends on the back link set in the constructor.
   */
  protected static TranslatedClass toTranslatedClass(ClassDeclaration cd) {
    if (cd == null)
      return null;
    ClassDefinition cdef = cd.getClassDefinition();
    if (cdef == null)
      return null;
    return toTranslatedClass(cdef);
  }

  /**
   * Resolves the declaration through the translator's environment. A ClassNotFound is swallowed,
   * so an unresolvable declaration yields null instead of an exception, and buildInterfaceInfo
   * simply skips such interfaces.
   */
  protected static TranslatedClass toTranslatedClass(ClassDeclaration cd, Translator tl) {
    if (cd != null) {
      ClassDefinition cdef = null;                        
      try {
	cdef = cd.getClassDefinition(tl.getEnv());// $$$ unsafe
      } catch (ClassNotFound ex) {}
      if (cdef != null) 
	return toTranslatedClass(cdef);
    }
    return null;
  }

  /**
   * The order matters: the definition is stored first because sorting reads it, and setSource
   * registers this object so that later toTranslatedClass calls on the same definition return it.
   * Sorting then fills the four field and method arrays, which are non-null (possibly empty)
   * afterwards.
   */
  public TranslatedClass(ClassDefinition cd) {
    this.setClassDefinition(cd);
    cd.setSource(this);          // $$$ for superclass (improve) 
    this.ensureFieldsSorted();
  }

  /**
   * The ClassDefinition
   */

  private ClassDefinition classDefinition = null;

  public void setClassDefinition(ClassDefinition classDefinition) {
    this.classDefinition = classDefinition;
  }

  public ClassDefinition getClassDefinition() {
    return this.classDefinition;
  }

  /**
   * The libary object with all translated methods
   */

  private SourceFile CSource = null;

  public void setCSource(SourceFile CSource) {
    this.CSource = CSource;
  }

  public SourceFile getCSource() {
    return this.CSource;
  }

  /**
   * The public information for this class.
   * Everybody who accesses features (static methods for example)
   * of this class uses it.
   */

  private PublicHeader publicHeader = null;

  public void setPublicHeader(PublicHeader publicHeader) {
    this.publicHeader = publicHeader;
  }

  public PublicHeader getPublicHeader() {
    return this.publicHeader;
  }

  /**
   * The private information for this class.
   * Only this class, the subclasses and the reflection-stuff needs this.
   */

  private PrivateHeader privateHeader = null;

  public void setPrivateHeader(PrivateHeader privateHeader) {
    this.privateHeader = privateHeader;
  }

  public PrivateHeader getPrivateHeader() {
    return this.privateHeader;
  }

  /**
   * Previous class/interface/method-declarations.
   */

  private Splicer externals = null;

  /**
   * Created on first request by computeExternals, which subclasses may override. releaseResources
   * resets the field to null, so the next call builds a fresh Splicer.
   */
  public Splicer getExternals() {
    if (this.externals == null)
      this.externals = computeExternals();
    return this.externals;
  }

  protected Splicer computeExternals() {
    return new Splicer(new RuleComment("Declarations for external APIs and variables"));
  }

  /**
   * True, iff this class has native implemented methods
   */

  private boolean isNative = false;

  public boolean isNative() {
    return this.isNative;
  }

  /**
   * sortFields sets this to true when any field is native and never sets it back to false.
   */
  public void isNative(boolean isNative) {
    this.isNative = isNative;
  }

  /**
   * True, iff this class contains its class initilizer.
   */

  private boolean isDefiners = false;
  FieldDefinition classInitializer;

  public boolean isDefiners() {
    return this.isDefiners;
  }

  public void isDefiners(boolean isDefiners) {
    this.isDefiners = isDefiners;
  }

  /**
   * The lookup table
   */

  private MethodTable virtualTable = null;

  /**
   * A table set here makes ensureVirtualMethodTable skip building one.
   */
  public void setVirtualTable(MethodTable virtualTable) {
    this.virtualTable = virtualTable;
  }

  public MethodTable getVirtualTable() {
    return this.virtualTable;
  }

  /**
   * The interface lookup table
   */

  private ClassInterfaceInfo interfaceInfo = null;

  public void setInterfaceInfo(ClassInterfaceInfo interfaceInfo) {
    this.interfaceInfo = interfaceInfo;
  }

  public ClassInterfaceInfo getInterfaceInfo() {
    return this.interfaceInfo;
  }

  /**
   * The called aliases
   */
  
  private Aliases aliases = null;

  /**
   * Same lazy pattern as the other caches below: built on first access by an overridable compute
   * method, cleared by releaseResources and rebuilt empty on the next access.
   */
  public Aliases getAliases() {
    if (this.aliases == null)
      this.aliases = computeAliases();
    return this.aliases;
  }

  protected Aliases computeAliases() {
    return new Aliases();
  }

  /**
   * Profile informations for the called methods
   */

  private MethodCallInfo methodCallInfo = null;

  public MethodCallInfo getMethodCallInfo() {
    if (this.methodCallInfo == null)
      this.methodCallInfo = computeMethodCallInfo();
    return this.methodCallInfo;
  }

  protected MethodCallInfo computeMethodCallInfo() {
    return new MethodCallInfo();
  }

  /**
   * The accessed aliases
   */
  
  private FieldAccessInfo fieldAccessInfo = null;

  public FieldAccessInfo getFieldAccessInfo() {
    if (this.fieldAccessInfo == null)
      this.fieldAccessInfo = computeFieldAccessInfo();
    return this.fieldAccessInfo;
  }

  protected FieldAccessInfo computeFieldAccessInfo() {
    return new FieldAccessInfo();
  }

  /**
   * The statically refered classes
   */

  private ClassRefInfo classRefInfo = null;

  public ClassRefInfo getClassRefInfo() {
    if (this.classRefInfo == null)
      this.classRefInfo = computeClassRefInfo();
    return this.classRefInfo;
  }

  protected ClassRefInfo computeClassRefInfo() {
    return new ClassRefInfo();
  }

  /**
   * The caching stuff/profiler for runtime optimization
   */

  private InlineCache inlineCache = null;

  public InlineCache getInlineCache() {
    if (this.inlineCache == null)
      this.inlineCache = computeInlineCache();
    return this.inlineCache;
  }

  protected InlineCache computeInlineCache() {
    return new InlineCache();
  }

  /**
   * All method fields of this class
   */

  private FieldDefinition[] allMethods = null; 

  /**
   * Computed once from the definition's field list and then reused until releaseResources clears
   * it.
   */
  public FieldDefinition[] getAllMethods() {
    if (this.allMethods == null)
      this.allMethods = computeAllMethods();
    return this.allMethods;
  }

  /**
   * Walks the linked field list in declaration order. Stack.copyInto keeps push order, so the
   * array lists every method, static and instance together, in source order; a class without
   * methods gives a zero-length array.
   */
  protected FieldDefinition[] computeAllMethods() {
    Stack methods = new Stack();
    for (FieldDefinition fd = this.getClassDefinition().getFirstField(); fd != null; fd = fd.getNextField())
      if (fd.isMethod()) 
	methods.push(fd);
    FieldDefinition [] ms = new FieldDefinition[methods.size()];
    methods.copyInto(ms);
    return ms;
  }

  /**
   * The instance fields of objects
   */

  protected void setInstanceFields(FieldDefinition [] instanceFields) {
    // A null array leaves instanceFields null. The TranslatedField objects created here are not
    // stored by this class; only the FieldDefinition array is kept.
    if (instanceFields != null) 
      for (int i = 0; i < instanceFields.length; i++) {
	FieldDefinition instanceField = instanceFields[i];
	new TranslatedField(instanceField, this);
      }
    this.instanceFields = instanceFields;
  }

  private FieldDefinition[] instanceFields;

  public FieldDefinition [] getInstanceFields() {
    return this.instanceFields;
  }

  /**
   * Sorting must have run so instanceFields is set. Fields are collected from the root class
   * downward, so ancestors' fields come first: if B extends A, A declares x and B declares y, the
   * result is Object's instance fields, then x, then y.
   */
  public FieldDefinition [] getAllInstanceFields(Translator tl) {
    ensureFieldsSorted();
    Stack fields = new Stack();
    collectAllInstanceFields(tl, fields);
    FieldDefinition [] fds = new FieldDefinition[fields.size()];
    fields.copyInto(fds);
    return fds;
  }

  /**
   * True if the super class definition is this class itself
   */

  private boolean isTopClass(ClassDefinition thisClass, ClassDefinition superClass) {
    return thisClass == superClass;
  }

  /**
   * Set to true only at the end of a complete collectAllInstanceFields walk; it is set to false
   * when any superclass in the chain cannot be found.
   */
  private boolean instanceLayoutIsAvailable = false;

  public boolean instanceLayoutIsAvailable() {
    return this.instanceLayoutIsAvailable;
  }

  public void instanceLayoutIsAvailable(boolean instanceLayoutIsAvailable) {
    this.instanceLayoutIsAvailable = instanceLayoutIsAvailable;
  }

  /**
   * Recurses into the superclass before pushing this class's own fields, which gives the
   * root-to-leaf order. When the chain is broken, this class's fields are not pushed and the flag
   * is set to false, but any fields pushed earlier by ancestors stay on the stack.
   */
  private void collectAllInstanceFields(Translator tl, Stack fields) {
    // precondition: all fields have been sorted
    ClassDefinition thisClass = this.getClassDefinition();
    // getSuperClass returns null both for java.lang.Object and when the superclass cannot be
    // resolved; the name test below tells the two cases apart.
    TranslatedClass superClass = this.getSuperClass(tl);
    if (superClass != null) {
      ClassDefinition superClassDefinition = superClass.getClassDefinition();
      // Skips the recursion when a class names itself as its superclass, which would otherwise
      // never terminate.
      if (!this.isTopClass(thisClass, superClassDefinition)) {
	// Looks up the same TranslatedClass that superClass already holds, through the definition's
	// back link.
	TranslatedClass ts = toTranslatedClass(superClassDefinition);
	ts.collectAllInstanceFields(tl, fields);
	if (!ts.instanceLayoutIsAvailable()) {
	  this.instanceLayoutIsAvailable(false);
	  return;
	}
      }
    } else {
      // Only java.lang.Object may lack a superclass. The name is compared by reference with the
      // constant identifier.
      if (thisClass.getName() != Constants.idJavaLangObject) {
	tl.output("super class " + thisClass.getSuperClass() + " not found, suppress instance layouts");
	this.instanceLayoutIsAvailable(false);
	return;
      }
    }
    // This class's own fields go last, after all fields pushed by its ancestors.
    FieldDefinition [] fs = this.getInstanceFields();
    if (fs != null) 
      if (fs != null) 
	for (int i = 0; i < fs.length; i++) 
	  fields.push(fs[i]);
    this.instanceLayoutIsAvailable(true);
  }

  /**
   * The class variables of this class (all static)
   */

  protected void setClassFields(FieldDefinition[] classFields) {
    // Same handling as setInstanceFields, applied to the static variables.
    if (classFields != null) 
      for (int i = 0; i < classFields.length; i++) {
	FieldDefinition classField = classFields[i];
	new TranslatedField(classField, this);
      }
    this.classFields = classFields;
  }

  private FieldDefinition[] classFields;

  public FieldDefinition[] getClassFields() {
    return this.classFields;
  }

  /**
   * The translated instance methods of this class in C
   */

  protected void setInstanceMethods(FieldDefinition [] instanceMethods) {
    // Requires a non-null array; sortFields always passes one. Each InstanceMethod receives its
    // position within the instance method group, in declaration order.
    this.instanceMethods = new InstanceMethod[instanceMethods.length];
    for (int i = 0; i < instanceMethods.length; i++)
      this.instanceMethods[i] = new InstanceMethod(instanceMethods[i], i, this);
  }

  private InstanceMethod [] instanceMethods;

  public InstanceMethod [] getInstanceMethods() {
    return this.instanceMethods;
  }

  /**
   * The translated static methods of this class in C
   */

  protected void setClassMethods(FieldDefinition [] classMethods) {
    // Each static method receives its index within the static group and is marked as a base
    // method.
    this.classMethods = new TranslatedMethod[classMethods.length];
    for (int i = 0; i < classMethods.length; i++) {
      TranslatedMethod tm = new TranslatedMethod(classMethods[i], i, this);
      this.classMethods[i] = tm;
      tm.isBaseMethod(true);
    }
  }

  private TranslatedMethod [] classMethods;

  public TranslatedMethod [] getClassMethods() {
    return this.classMethods;
  }

  /** 
   * Moss definitions for the class and instance objects
   */

  public Syntax buildClassObjectDescription() {
    // The class object description is named with the Moss class-instance name derived from the
    // class name and lists the static fields. The instance description below uses the plain class
    // name, its documentation and the instance fields.
    return Moss.buildClassObjectDescription
      (Moss.classNameToMossClassInstanceName(this.getClassDefinition().getName()), 
       this.getClassDefinition().getName() + " class object", 
       this.classFields, 
       false); 
  }

  public Syntax buildInstanceDescription() {
    return Moss.buildClassObjectDescription
      (this.getClassDefinition().getName(), 
       this.getClassDefinition().getDocumentation (), 
       this.instanceFields, 
       false); 
  }

  /**
   * Helper for sorting the fields
   */

  protected FieldDefinition[] toFieldArray(Stack set) {
    // Copies the stack into a new array of exactly its size, in push order; an empty stack gives a
    // zero-length array.
    FieldDefinition[] fds = new FieldDefinition[set.size()];
    set.copyInto(fds);
    return fds;
  }

  /**
   * Utility
   */

  private final TranslatedClass getSuperClass(Translator tl) {
    // When there is no superclass declaration, an error is reported through the environment unless
    // this is java.lang.Object, and null is returned in both cases.
    ClassDefinition classDefinition = this.getClassDefinition();
    ClassDeclaration superClassDecl = classDefinition.getSuperClass();
    if (superClassDecl == null) {
      if (classDefinition.getName() != Constants.idJavaLangObject) {
	tl.getEnv().error(0, "super.not.found", classDefinition);
	System.out.println("-- super.not.found superClassDecl: " + superClassDecl);
      }
      return null; 
    }
    ClassDefinition superClassDefinition = null;        
    // Try agressively to get the super class.
    // Don't bother to handle errors, eventually it will cause
    // an error elsewhere, and ncomp will then fail.
    try {
      superClassDefinition = superClassDecl.getClassDefinition(tl.getEnv());// $$$ unsafe
    } catch (ClassNotFound ex) {}
    // A resolution failure also yields null, so callers cannot tell it apart from Object's case
    // without checking the class name themselves.
    if (superClassDefinition == null) { 
      return null;
    }
    return toTranslatedClass(superClassDefinition);
  }

  /**
   * Relies on the back link set by the constructor. When the definition's source is anything other
   * than a TranslatedClass, a diagnostic is printed and null is returned.
   */
  protected static TranslatedClass toTranslatedClass(ClassDefinition classDefinition) {
    Object resolved = classDefinition.getSource();
    if (resolved instanceof TranslatedClass) 
      return (TranslatedClass) resolved;
    System.out.println("toTranslatedClass(): broken link! " + resolved + " for " + classDefinition);
    return null;
  }

  /**
   * VTBL construction
   */

  public void ensure() {
    // Only guarantees that the fields are sorted.
    ensureFieldsSorted();
  }

  void ensureVirtualMethodTable(Translator tl) {
    if (this.virtualTable == null) 
      buildVirtualMethodTable(tl);
  }

  /**
   * Interface info is built first. Interfaces get an empty table. For a class, the superclass
   * table is built first (recursively up to Object), a new table is constructed from it, and this
   * class's instance methods are mapped onto it. When the superclass is missing and this is not
   * Object, the table is marked invalid.
   */
  void buildVirtualMethodTable(Translator tl) {
    this.ensureInterfaceInfo(tl);
    if (this.getClassDefinition().isInterface()) {
      this.setVirtualTable(new MethodTable());
    } else {
      TranslatedClass superClass = this.getSuperClass(tl);
    
      MethodTable vt = null;
      if (superClass != null) {
	superClass.ensureVirtualMethodTable(tl);
	vt = new MethodTable(superClass.getVirtualTable());
      } else {
	vt = new MethodTable();
	if (this.getClassDefinition().getName() != Constants.idJavaLangObject) {
	  vt.isValid(false);
	  System.out.println("-- invalid super: " + this);
	}
      }
    
      vt.map(this.getInstanceMethods());
      this.setVirtualTable(vt);
    }
  }

  private void ensureInterfaceInfo(Translator tl) {
    if (this.interfaceInfo == null) 
      buildInterfaceInfo(tl);
  }

  /**
   * Merges the superclass's interface info and then that of each declared interface, ensuring each
   * one first, so the recursion covers the whole supertype graph. Interfaces that cannot be
   * resolved are skipped. An interface adds its own instance methods, while a class passes its
   * instance methods to map instead.
   */
  protected void buildInterfaceInfo(Translator tl) {
    this.ensureFieldsSorted();
    TranslatedClass superClass = this.getSuperClass(tl);

    ClassInterfaceInfo interfaceInfo = new ClassInterfaceInfo();
    if (superClass != null) {
      superClass.ensureInterfaceInfo(tl);
      interfaceInfo.add(superClass.getInterfaceInfo());
    }

    ClassDeclaration[] interfaceDecls = this.getClassDefinition().getInterfaces();
    if (interfaceDecls != null) 
      for (int i = 0; i < interfaceDecls.length; i++) {
	ClassDeclaration interfaceDecl = interfaceDecls[i];
	TranslatedClass iface = toTranslatedClass(interfaceDecl, tl);
	if (iface != null) {
	  iface.ensureInterfaceInfo(tl);
	  interfaceInfo.add(iface.getInterfaceInfo());
	}
      }

    if (this.getClassDefinition().isInterface()) {
      interfaceInfo.add(this.getInstanceMethods());
    } else {
      interfaceInfo.map(this.getInstanceMethods());
    }

    this.setInterfaceInfo(interfaceInfo);
  }

  /**
   * Sort all fields. Separate into static and non-static
   */

  private boolean fieldsSorted = false;

  /**
   * The flag makes sorting run at most once per object. Because the constructor already sorts,
   * later calls are normally no-ops.
   */
  protected void ensureFieldsSorted() {
    if (!fieldsSorted) 
      sortFields();
  }

  /**
   * Splits the fields into four groups by isVariable and isStatic, keeping declaration order
   * within each group. For example, static int a; int b; static void f(); void g() give
   * classFields [a], instanceFields [b], classMethods [f] and instanceMethods [g]. The flag is set
   * only after all four setters have run.
   */
  protected void sortFields() {
    Stack clss = new Stack();
    Stack insts = new Stack();
    Stack cmths = new Stack();
    Stack imths = new Stack();

    for (FieldDefinition fld = this.getClassDefinition().getFirstField(); fld != null; fld = fld.getNextField()) {
      if (fld.isNative())
	this.isNative(true);
      if (fld.isVariable()) {
	if (fld.isStatic()) clss.push(fld); else insts.push(fld);
      } else {
	if (fld.isStatic()) cmths.push(fld); else imths.push(fld);
      }
    }

    this.setClassFields(toFieldArray(clss));
    this.setInstanceFields(toFieldArray(insts));
    this.setClassMethods(toFieldArray(cmths));
    this.setInstanceMethods(toFieldArray(imths));

    this.fieldsSorted = true;
  }

  /**
   * Method translation
   */

  public void preTranslate(Translator tl) {
    this.ensureFieldsSorted();
    TranslatedMethod [] classMethods = this.getClassMethods();
    if (classMethods != null) 
      for (int i = 0; i < classMethods.length; i++) 
	classMethods[i].preTranslate(tl);
    InstanceMethod [] instanceMethods = this.getInstanceMethods();
    if (instanceMethods != null) 
      for (int i = 0; i < instanceMethods.length; i++) 
	instanceMethods[i].preTranslate(tl);
  }

  /**
   * Final code generation
   */

  public void translate(Translator tl) {
    // Runs in this order: field sorting, the optional virtual table, the C source, Moss
    // definitions, public header, private header, subclass hook and statistics. cleanUp must come
    // last because releaseResources nulls the source and headers that the earlier steps emit.
    System.out.println("translating " + this.getClassDefinition());
    this.ensure();
    if (tl.getTranslationConfiguration().useVtbls()) {
      this.ensureVirtualMethodTable(tl);
      // Passes the virtual table's size to the inline cache.
      this.getInlineCache().allocateVtbl(this.getVirtualTable().size());
    }
    this.generateCSource(tl);
    this.generateMoss(tl);
    this.generatePublicHeader(tl);
    this.generatePrivateHeader(tl);
    this.translate_primary(tl);
    if (tl.getTranslationConfiguration().isVerbose()) {
      // Replacing '.' with a newline prints each sentence of the statistics string on its own
      // line.
      System.out.println("**************\n" + 
			 this.getFieldAccessInfo().statistics().replace('.', '\n'));
      System.out.println("**************\n" + 
			 this.getMethodCallInfo().statistics().replace('.', '\n'));
    }
    InlineCache ic = this.getInlineCache();
    // The size is read before updateStatistics runs.
    int icsize = ic.size();
    ic.updateStatistics();
    System.out.println("-- inlineCacheSize: " + icsize);
    // Reads the virtual table even when vtables are disabled in the configuration. In that case a
    // table exists only if one was built earlier; otherwise no size is printed.
    System.out.println("-- VTBL size: " + (this.getVirtualTable() != null ? String.valueOf(this.getVirtualTable().size()) : "none"));
    this.cleanUp(tl);
  }

  // Translate a single class, just to the header, and use an existing
  // header if possible.
  public void translateAsFragileHeader(Translator tl) {
    // With header reuse enabled, this returns early when a header newer than the configured
    // timestamp already exists, skipping sorting, table building and cleanup.
    if (tl.getTranslationConfiguration().reuseHeaders() && this.publicHeaderExists(tl) != null) return;
    this.ensureFieldsSorted();
    if (tl.getTranslationConfiguration().useVtbls()) {
      this.ensureVirtualMethodTable(tl);
    }
    this.generatePublicHeader(tl);
    this.cleanUp(tl);
  }

  /**
   * A relative directory, so java.io.File resolves it against the working directory.
   */
  private final String headersDir = "if";

  /**
   * Builds the path headersDir/name.h, for example if/Foo_public.h. The file is returned only when
   * it exists and its modification time is strictly later than the configuration timestamp;
   * otherwise the result is null.
   */
  private final File headerExists(Translator tl, String name) {
    File res = null;
    String hf = headersDir + File.separator + name + ".h";
    res = new File(hf);
    if (res.exists() && res.lastModified() > tl.getTranslationConfiguration().getTimestampLong()) {
      System.out.println("-- A fresh header exists: " + hf);
      return res;
    }
    return null;
  }

  private final File publicHeaderExists(Translator tl) {
    return headerExists(tl, this.getOutputPublicHeaderFileName(tl));
  }

  private final File privateHeaderExists(Translator tl) {
    return headerExists(tl, this.getOutputPrivateHeaderFileName(tl));
  }

  private void generateMoss(Translator tl) {
    if (tl.getTranslationConfiguration().generateMossDefinitions())
      this.addMossDefinitionsTo(tl.getApplication());
  }

  private void generateCSource(Translator tl) {
    this.buildCSource(tl);
    tl.emit(this.getCSource());
  }

  /**
   * Both header steps depend on emitHeaderFiles. When that is off, the header fields keep whatever
   * values they had.
   */
  private void generatePublicHeader(Translator tl) {
    if (tl.getTranslationConfiguration().emitHeaderFiles()) {
      this.buildPublicHeader(tl);
      tl.emit(this.getPublicHeader().getFile());
    }
  }

  private void generatePrivateHeader(Translator tl) {
    if (tl.getTranslationConfiguration().emitHeaderFiles()) {
      this.buildPrivateHeader(tl);
      tl.emit(this.getPrivateHeader().getFile());
    }
  }

  private void cleanUp(Translator tl) {
    if (tl.getTranslationConfiguration().cleanUp())
      this.releaseResources(tl);
  }

  /**
   * Releases per-method resources first, then drops the generated files and all lazily built
   * caches. The sorted arrays, the virtual table and the interface info are kept, so a subclass
   * translated later can still build on them.
   */
  public void releaseResources(Translator tl) {
    this.releaseResourcesInMethodGroup(tl, this.getInstanceMethods());
    this.releaseResourcesInMethodGroup(tl, this.getClassMethods());
    this.setCSource(null);
    this.setPublicHeader(null);
    this.setPrivateHeader(null);
    this.aliases = null;
    this.fieldAccessInfo = null;
    this.methodCallInfo = null;
    this.classRefInfo = null;
    this.externals = null;
    this.allMethods = null;
    this.inlineCache = null;
  }

  /**
   * Implemented by subclasses
   */

  protected void translate_primary(Translator tl) {}

  /**
   * Add the Moss definitions of the class and instance objects
   */  

  protected void addMossDefinitionsTo(Application application) {
    application.getObjectDefinitions ()
      .addElement(this.buildClassObjectDescription())
      .addElement(this.buildInstanceDescription());
  }

  /**
   * Get the dependent classes
   */

  public Enumeration getDependencies() {
    // Returns null, and buildFullUselist calls hasMoreElements on the result, so a subclass must
    // override this before transitive-closure loading is enabled.
    return null;
  }

  // Generate the #include statements

  public Syntax buildUselist(Translator tl) {
    // Yields null when transitive-closure loading is off, and buildCSource adds that null to the
    // source.
    if (tl.getTranslationConfiguration().loadTransitiveClosure()) 
      return this.buildFullUselist(tl);
    else
      return null;
  }

  /**
   * For each dependency, resolves its definition. The include names the dependency's public header
   * when its source is a TranslatedClass, and the source's string form otherwise. Declarations
   * that cannot be found are reported and skipped, and the includes are grouped in a block titled
   * "Depends on".
   */
  protected Syntax buildFullUselist(Translator tl) {
    Enumeration classRefs = this.getDependencies();
    Stack deps = new Stack();
    while (classRefs.hasMoreElements()) {
      ClassDeclaration decl = (ClassDeclaration) classRefs.nextElement();
      String filename = null;
      ClassDefinition cdef = null;
      try {
	cdef = decl.getClassDefinition(tl.getEnv());// $$$ unsafe
	Object resolved = cdef.getSource();
	if (resolved != null && resolved instanceof TranslatedClass) 
	  filename = ((TranslatedClass) resolved).getOutputPublicHeaderFileName(tl);
	else
	  filename = resolved.toString();
	deps.push(new Include(null, filename));
      } catch (ClassNotFound ex) {
	System.out.println("buildUselist: can not find " + decl);
      }
    }  
    Include[] stmts = new Include[deps.size()];
    deps.copyInto(stmts);
    return new Block("Depends on", stmts);
  }

  /**
   * file-naming-things (this file for the class
   * plus the public and private headers for
   * super class and super interfaces
   */

  private Identifier outputFileNameRoot;

  /**
   * The name mapper computes the root once and it is cached for this object. The C source uses the
   * root as is, and the headers append suffixes: root Foo gives Foo, Foo_public and Foo_private.
   */
  protected String getOutputFileNameRoot(Translator tl) {
    if (this.outputFileNameRoot == null)
      this.outputFileNameRoot = tl.getNameMapper().classOutputFileNameRoot(this.getClassDefinition());
    return this.outputFileNameRoot.toString();
  }

  protected String getOutputCSourceFileName(Translator tl) {
    return this.getOutputFileNameRoot(tl);
  }

  protected String getOutputPublicHeaderFileName(Translator tl) {
    return this.getOutputFileNameRoot(tl) + "_public";
  }

  protected String getOutputPrivateHeaderFileName(Translator tl) {
    return this.getOutputFileNameRoot(tl) + "_private";
  }

  protected void buildCSource(Translator tl) {
    this.setCSource(new CFile(this.getOutputCSourceFileName(tl), 
			      "translated " + this.getClassDefinition(),
			      "Contains results of translation of Java\n" +
			      this.getClassDefinition() + " to C.",
			      "Each method of " + this.getClassDefinition() + "is\n" +
			      "translated to a STATICF C function defined in this file.\n" +
			      "Additionally, a group of xxx_init_yyy functions provides\n" +
			      "initialization of the class static components, method tables and\n" +
			      "the class object as returned by java.object.getClass()."));
    SourceFile cs = this.getCSource();
    tl.getApplication();
    // The If condition is built as the call defined(WIN_NT), a method expression with a single
    // identifier argument.
    cs
      .add(new Include("Common definitions and RTL declarations", Application.commonIncludeFileName))
      .add(new If("Indicate the end of the precompiled header portion", 
		       new MethodExpression
		       (0, null, Identifier.lookup("defined"), 
			new ExpressionStack(1)
			.push(new IdentifierExpression(0, Identifier.lookup("WIN_NT")))
			.toArray()),
		       new Pragma(null, Identifier.lookup("hdrstop"))))
	.add(this.buildUselist(tl));
    this.getCSource()
      .add(new Include("Private definitions and shortcuts", this.getOutputPrivateHeaderFileName(tl)));
    this.translateAddMethodGroup(tl, "Instance Methods", this.getInstanceMethods(), this.getCSource());
    this.translateAddMethodGroup(tl, "Static Methods", this.getClassMethods(),  this.getCSource());
    // Method tables and the class initializer are emitted only outside interop mode. The virtual
    // table and interface info are built here if they do not exist yet.
    if (!tl.getTranslationConfiguration().auroraInteropMode()) {
      this.ensureVirtualMethodTable(tl);
      this.getCSource().add(new RuleComment("Class method tables"))
	.add(this.getVirtualTable().buildInitializer(this.getVirtualTableInitFuncName(), tl))
	.add(this.getInterfaceInfo().buildInitializers(this.getPName(), tl))
	.add(ClassInitFunction.make(this, tl.getEnv()));
    }
  }

  /**
   * Public header
   */

  protected void buildPublicHeader(Translator tl) {
    // The translator creates the header object, and build then fills it from this class.
    this.setPublicHeader(tl.makePublicHeader(this));
    this.getPublicHeader().build(this, tl);
  }

  /**
   * Private header
   */

  protected void buildPrivateHeader(Translator tl) {
    this.setPrivateHeader(tl.makePrivateHeader(this));
    this.getPrivateHeader().build(this, tl);
  }

  /**
   * Method translation
   */

  protected void translateAddMethodGroup(Translator tl, 
					 String groupTitle, 
					 TranslatedMethod[] methods, 
					 SourceFile file) {
    // The title comment is emitted even for a null or empty group. Each method is translated just
    // before its function is added, so the functions appear in the file in array order.
    file.add(new RuleComment(groupTitle));
    if (methods != null) 
      for (int i = 0; i < methods.length; i++) {
	TranslatedMethod method = methods[i];
	method.translate(tl);
	file.add(method.getFunction());
      }
  }

  /**
   * Method translation
   */

  protected void releaseResourcesInMethodGroup(Translator tl, TranslatedMethod[] methods) {
    // Requires a non-null array. After sortFields both groups are non-null arrays.
    for (int i = 0; i < methods.length; i++)
      methods[i].releaseResources(tl);
  }

  /**
   * PName
   */

  public String getPName() {
    // Taken from the name part of the class definition's identifier.
    return this.getClassDefinition().getName().getName().toString();
  }

  /**
   * Class Index Identifier for cpp
   */

  public Identifier getClassCPPSymbolName() {
    // The suffix is appended before the whole string is converted by JavaName.toCPP.
    return Identifier.lookup(JavaName.toCPP(this.getPName() + "_ClassIdx"));
  }

  /**
   * Interface Index Identifier for cpp
   */

  public Identifier getInterfaceCPPSymbolName() {
    return Identifier.lookup(JavaName.toCPP(this.getPName() + "_InterfaceIdx"));
  }

  /**
   * Init function names
   */

  public Identifier getVirtualTableInitFuncName() {
    // The name is built the same way but converted with JavaName.toC, and buildCSource uses it for
    // the virtual table initializer.
    return Identifier.lookup(JavaName.toC(this.getPName() + "_InitVtbl"));
  }

  /**
   * For debugging: toString()
   */

  public String toString() {
    return "TranslatedClass for " + this.getClassDefinition();
  }
}
