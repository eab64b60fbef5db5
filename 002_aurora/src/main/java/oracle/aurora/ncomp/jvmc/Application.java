/*
 * Drives translation of a whole program: it takes the translator's loaded classes, translates
 * each, and emits the shared files. translate runs in a fixed order because each step needs the
 * one before it. Interfaces are collected from the class list, and every class is pre-translated
 * before any is translated. Fragile headers come next, then the common header with the class and
 * interface index enumerations, object definitions, an optional main file, the constant pool and
 * the init tables. File-name aliases, the constant pool and the fragile-class table are built
 * lazily through protected compute methods that a subclass can override.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.tree.cpp.Block;
import oracle.aurora.ncomp.tree.cpp.Include;

public class        Application extends Unit {

  public Application(TranslationConfiguration
                        configuration) {
    super  (configuration);
  }

  /**
   * Null until translate stores the loaded classes; collectInterfaces and both translation passes
   * read it.
   */
  private     TranslatedClass         classes[]
             = null;
  public      void                    setClasses  (
              TranslatedClass         classes[])  {
    this.      classes
               =classes     ;
  }
  public      TranslatedClass      []      getClasses () {
    return    classes
              ;
  }
 /**     interfaces        **/
  private     TranslatedClass         interfaces[]
             = null;
  public      void                    setInterfaces  (
              TranslatedClass         interfaces[]
              ) {
    this.      interfaces
               =interfaces      ;
  }
  /**
   * Null until collectInterfaces has run.
   */
  public      TranslatedClass       []     getInterfaces () {
    return     interfaces;
  }

  /**   main initializer**/
   private    SourceFile              initializer  = null;
   public     void             setInitializer  (SourceFile initializer) {
      this.   initializer = initializer;
   }
   public     SourceFile       getInitializer  () {
     return    initializer;
   }

  /**     File Naming Aliases  **/
 private   Aliases              fileNames     = null;
 public    void                 setFileNames  (
           Aliases              fileNames     ) {
   this.   fileNames
           =fileNames    ;
 }

 
 public    Aliases           getFileNames  () {
   // Built on first use and then cached; setFileNames can install one beforehand.
   if  (   fileNames
          ==null) {
           fileNames
          =computeFileNames()  ;}
   return    fileNames      ;
 }


  protected Aliases        computeFileNames() {
      return new              Aliases();
  }

  private CConstantPool   constantPool    = null;
  public   void           setConstantPool(CConstantPool constantPool) {
     this. constantPool = constantPool;
  }


  public   CConstantPool  getConstantPool() {
    // A pool set earlier takes precedence; otherwise computeConstantPool creates a new one on
    // first access.
    if( constantPool  == null ) {
      constantPool =  computeConstantPool();}

    return  constantPool;
  }

  protected CConstantPool  computeConstantPool() {
    return                  new  CConstantPool();
  }
  private Hashtable        fragileClasses
                           =  null;

  public Hashtable getFragileClasses() {
    // A null result from computeFragileClasses is not cached, so each call asks again.
    if (  fragileClasses ==  null) {
          fragileClasses  =  computeFragileClasses();
        }
    return  fragileClasses;
  }

  protected Hashtable      computeFragileClasses() {
    // Null when fragile assumptions are off, which makes generateFragileHeaders do nothing.
    return                  getConfiguration()
                            .useFragileAssumptions()
                             ?
                            Environment.newHashtable()
                           : null       ;
  }

   public void                                           translate
             (Translator        sister) {
     super                 .  translate(sister);
     // The class list must be set before collectInterfaces, which filters it.
     setClasses  (   sister .  getLoadedClasses());
     collectInterfaces();
     // Every class is pre-translated, with its fields sorted first, before any class is
     // translated.
     preTranslateClasses      (sister);
     translateClasses         (sister);
     generateFragileHeaders   (sister);

    
     // The enumerations give each loaded class and each interface an index constant in the common
     // header.
     Block      classEnum     =
                               new       Block
                               (
                                "Class Indices",
                                sister   . makeClassCPPEnumeration  
                                           (  getClasses    ()));

     Block      interfaceEnum =
                               new       Block
                                (
                                "Interface Indices",
                                sister   . makeInterfaceCPPEnumeration  
                                          ( getInterfaces    ()));

     SourceFile int_types     =
                            new          CHeaderFile
                                         (commonIncludeFileName.toString(),
                                         "common CPP definitions",
                                         "this file contains CPP definitions common for all"          + "\n" +
                                         "translated files, such as class index and interface"        + "\n" +
                                         "index constants");
  
                           
             // The common header includes the core run-time header jtc first, then the class and
             // interface blocks.
             int_types  .add
                         (new Include
                               ("Core run-time declarations and CPP definitions",
                                 "jtc"))
                             . add(classEnum)
                             . add(interfaceEnum);

              sister     . emit
                          (int_types);

              sister     . emit
                          (getObjectDefinitions()); 
   // A main file is generated only when the whole transitive closure is loaded.
   if    (getConfiguration().loadTransitiveClosure())  {         
             generateMainFunction(sister);}


   
            // The constant pool is not translated when auroraInteropMode is set.
            if    (  !
                      getConfiguration()
                      .auroraInteropMode  ()        ){
               getConstantPool()          .translate (sister);}


   // Init tables are rebuilt from the class list only when regenerateInitTables is configured.
   if      (getConfiguration()
                    .regenerateInitTables())     {
                     new PreTranslatedClassInitTablesBuilder  
                                      (         getClasses    (),
                                                sister)
                            .  build  ();
   }

   // Inline cache statistics are printed to standard output at the end of every run.
   String statistics = InlineCache.statistics();
   System.out.println("inlineCacheStatistics: " + statistics);

  } 

  /**
   * Entries keyed by a loaded class are removed first, so only classes outside the loaded list get
   * fragile headers. Values that are not TranslatedClass instances, null included, are skipped.
   * The table is changed in place.
   */
  protected void generateFragileHeaders(Translator sister) {
    Hashtable  fragileClasses=getFragileClasses();
    if (fragileClasses != null) {
        TranslatedClass[] classes = getClasses();
        if (classes != null) 
        {  for (int i=0;i<classes.length;i++) {
               fragileClasses.remove(classes[i]);
            }
        }
        Enumeration fragiles = fragileClasses.elements();
        while(fragiles.hasMoreElements()) {
            Object fragile = fragiles.nextElement();
            if ((fragile != null) && (fragile instanceof TranslatedClass)) {
                ((TranslatedClass)fragile).translateAsFragileHeader(sister);
            }
        }
    }
  }

  protected void generateMainFunction(Translator
                                          sister) {
     // The driver file includes the common header, then prototypes built from the class list, then
     // the main function itself.
     SourceFile      main
                = new CFile  (driverFileName.toString(),
                              "main file for application XXX",

                            "Contains main function entry of application XXX."                          + "\n" +
                            "this function performs the follwing steps:"                                + "\n" +
                            "  - initializes the environment"                                           + "\n" +
                            "  - initializes the classes"                                               + "\n" +
                            "  - invokes translated method main(String)V of class XXX",

                            "main(argv,argc): main function of XXX");
                       main
              . add(
                           new  Include
                                (
                                 "common RTL headers", 
                                 commonIncludeFileName))
                                 
              . add    (FunctionMain

                            .makePrototypes 

                                 (getClasses    (),
                                  sister        .getEnv()))
            
              . add    (FunctionMain

                            .make           
                                 (getClasses     (),
                                  sister         .getEnv()));

                     sister.emit (main);
  }


  protected void translateClasses(Translator
                                     sister) {
        // Translates in array order; the class list must already be set.
        TranslatedClass   classes[]
                    = getClasses ();
              int    i = 0;
    while  (i             <
            classes.length ) {
           classes [i++] . translate ( sister);   
    }
  }

  protected void preTranslateClasses(Translator
                                         sister) {
        TranslatedClass   classes[]
                    = getClasses ();
        // Fields are sorted before preTranslate is called on the same class.
        if  (  classes            !=
                   null         ) {
          int i   =  0;
          while(i  < classes.  length) {
              TranslatedClass  tc =  classes[i ++];
              tc .ensureFieldsSorted();
              tc . preTranslate    (sister );
          }
        }
  }

  protected void  collectInterfaces(){
       // Null entries are skipped. The interface array keeps the order in which interfaces appear
       // among the classes, and it is empty when there are no classes.
       Stack                xfaces
              = new     Stack();
       TranslatedClass      classes[]
              =         getClasses ()        ;
       if     (classes         !=
               null) {
        int  i =   0    ;
        while(i < classes.length) {
              TranslatedClass tc
                   = classes[i++]     ;
              if  (tc        !=  null
                    &&
                       tc.getClassDefinition()
                      . isInterface   ()    )
                        xfaces
                       .push  (tc);
         }
      }
      
      setInterfaces                  (
                          new        TranslatedClass
                                      [  xfaces .    size()]
                                      );       
      xfaces           . copyInto   (
                          getInterfaces())  ;
  }
  /**
   * File names for the driver and the common header; the driver includes the common one.
   */
  public  static Identifier  driverFileName
                            = Identifier.lookup("main");
  public  static Identifier  commonIncludeFileName
                            = Identifier.lookup("common");
}
