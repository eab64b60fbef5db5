/*
 * Turns a module's list of translated class names into the make include files, per-package config,
 * export and object lists, and the cleanup script that drive the native build. The constructor
 * reads OBJ_EXT, LIB_PATH, BUILD_DIR and TIMESTAMP from the translator's environment, and generate
 * then writes the outputs in a fixed order through the translator's openFile or emit. Classes are
 * grouped once into a lazily cached package table that the three per-package emitters share. Make
 * lists are built as assignment expression trees, and their printed text is rewritten character by
 * character into make syntax. The list of definer's-rights classes is read once, from a path
 * relative to LIB_PATH, and cached.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.ClassDeclarationStack;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourceFile;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.AssignBitOrExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

//////////////////////////////////////////////////////////////////
public class ModuleMakefiles {
  /**
   * Fully qualified class names of the module, in the order given; the package table and the flat
   * lists are all derived from this array.
   */
  Identifier[] classes;
  Translator translator;
  String objFileExtension;
  String libPath;
  String buildDir;
  String objDirPath;

  // ------------------------------------------------------------
  public ModuleMakefiles(Identifier[] sources, Translator translator_in)
    { classes = sources;
      translator = translator_in;
      // Values are read as strings with no default, so an unset key is null and would appear as
      // the text "null" wherever it is concatenated.
      objFileExtension = (String) translator.getEnv().getValue("OBJ_EXT");
      libPath = (String) translator.getEnv().getValue("LIB_PATH");
      buildDir = (String) translator.getEnv().getValue("BUILD_DIR");
      // No separator is inserted, so LIB_PATH must end with one: "lib/" and "x86" give "lib/x86",
      // while "lib" gives "libx86".
      objDirPath = libPath + buildDir;
      // Runs in the constructor so that the timestamp is already in the translation configuration
      // when generateTimestampFile reads it.
      this.maybeTimestamp();
    }
  void maybeTimestamp ()
    { String timestampProp = (String) translator.getEnv().getValue("TIMESTAMP");
      // A null or empty TIMESTAMP leaves the configuration's timestamp unchanged.
      if (timestampProp != null && timestampProp.length() > 0)
        { 
          // For example, a current time of 1,000,000 ms becomes the hex string "f4240".
          String timestampString = (timestampProp.equals("YES")
                                     // "YES" means: use the current time
                                  ? Long.toHexString(System.currentTimeMillis())
                                     // any other value is used as given
                                  : timestampProp);
          translator.getTranslationConfiguration()
            .setTimestamp(timestampString);
        }
    };
  // ------------------------------------------------------------

  public void generate ()
    { 
      // The cfg emitter also writes package-config-specs.mk and triggers the first read of the
      // definers list; the package table built on this first call is reused by the next two
      // per-package emitters.
      this.emitPerPackageModuleFiles();
      this.emitPerPackageFptrListFile();
      this.generateSourceFileList("module-source-list.mk");
      this.emitPerPackageObjFileList();
      this.generateTimestampFile("timestamp.mk");
      // The output name carries the build directory, e.g. BUILD_DIR "x86" gives
      // module-prelinked-objs.x86.
      this.generatePrelinkedClassFileList("module-prelinked-objs." + buildDir);
      // and now, finally, all the per-package tables of initialization tables
      this.generateClassInitTables();
    }

  /**
   * Writes PRELINKED_OBJ_LIST with one entry per class, each made of the working directory, a
   * backslash, the identifier's getName() text and ".obj".
   */
  void generateBinaryFileList (String fileName)
    { String userDir = System.getProperty("user.dir");
      Expression[] result = new Expression[classes.length];
      if (classes != null)
        { for (int i=0, len=classes.length; i<len; i+=1)
            { Identifier name = classes[i];
              Identifier objname = Identifier.lookup(userDir + "\\" + name.getName() + ".obj");
              result[i] = new IdentifierExpression(0, objname);
            }
        }
      this.emitListDefMakeIncludeFile(fileName, "PRELINKED_OBJ_LIST", result);
    }

  
  // default visibility for testing
  final void pushObjectPathname (ExpressionStack result, String fileName)
    { result.push(new IdentifierExpression(0, makeObjectPathname(fileName))); }
  // default visibility for testing
  final Identifier makeObjectPathname (String fileName)
    { return Identifier.lookup(objDirPath + "/"
                               + fileName + "." + objFileExtension); }

  // default visibility for testing
  void generatePrelinkedClassFileList (String fileName, Expression[] result)
    { this.emitCleanupScript("cleanup-objs.sh", result);
      // The same object list feeds both outputs: one rm -f line per object in cleanup-objs.sh, and
      // an OBJLIST append assignment in the named make file.
      this.emitAppendListDefMakeIncludeFile(fileName, "OBJLIST", result);
    }
  // default visibility for testing
  void generatePrelinkedClassFileList (String fileName)
    { final ExpressionStack sources = new ExpressionStack(2+classes.length); // 2 extra objects
      // ncfp and ncdll always come first, so with two classes the list is ncfp, ncdll, then the
      // two class objects, each as objDirPath/name.OBJ_EXT, e.g. lib/x86/ncfp.o.
      pushObjectPathname(sources, "ncfp");
      pushObjectPathname(sources, "ncdll");
      if (classes != null)
        { for (int i=0, len=classes.length; i<len; i+=1)
            { Identifier idName = classes[i];
              // Uses the same mapped output file name as module-source-list.mk, so each object
              // name matches its generated C file.
              pushObjectPathname(sources, this.classNameToFileName(idName));
            }
        }
      this.generatePrelinkedClassFileList(fileName, sources.toArray());
    }
  
  // default visibility for testing
  void generateLibListingFile (String fileName)
    { Expression[] result = new Expression[classes.length];
      if (classes != null)
        { for (int i=0, len=classes.length; i<len; i+=1)
            { Identifier className = classes[i];
              // The suffix here is always .obj, independent of OBJ_EXT, and no directory is
              // prefixed.
              Identifier objname = Identifier.lookup(this.classNameToFileName(className) + "." + "obj");
              result[i] = new IdentifierExpression(0, objname);
            }
        }
      // Without a list name this call resolves to the Syntax[] overload, which writes the bare
      // entries one per line instead of an assignment.
      this.emitListDefMakeIncludeFile(fileName, result);
    }

  // ------------------------------
  // default visibility for testing
  void generateSourceFileList (String fileName)
    { Expression[] result = new Expression[classes.length];
      if (classes != null)
        { for (int i=0, len=classes.length; i<len; i+=1)
            { Identifier className = classes[i];
              // Each entry is the mapped output file name plus ".c", e.g. a mapped name foo gives
              // foo.c.
              Identifier mkSourceName = this.classNameToMakefileSourceListName(className);
              result[i] = new IdentifierExpression(0, mkSourceName);
            }
        }
      this.emitListDefMakeIncludeFile(fileName, "JVMC_C_FILE_LIST", result);
    }

  // default visibility for testing
  void generateTimestampFile (String fileName)
    { Identifier mkTimestampFlag = Identifier.lookup("-timestamp");
      // The empty-string prefix turns whatever getTimestamp returns into text for the identifier.
      Identifier timestamp = Identifier.lookup("" + translator.getTranslationConfiguration().getTimestamp());
      // The flag and its value are two list entries, so the variable reads as -timestamp followed
      // by the value, e.g. -timestamp f4240.
      this.emitListDefMakeIncludeFile(fileName, "NCOMP_TIMESTAMP_FLAG",
                                      new Expression[]{ new IdentifierExpression(0,mkTimestampFlag),
                                                        new IdentifierExpression(0,timestamp)});
    }

  // package visibility for testing
  Identifier classNameToMakefileSourceListName (Identifier name)
    { return Identifier.lookup(this.classNameToFileName(name) + "." + "c"); }

  // ------------------------------
  protected String classNameToFileName (Identifier className)
    { 
      // Overridable hook used by the source, library and prelinked lists to map a class name to
      // its output file name through the translator's name mapper.
      return translator.getNameMapper().classOutputFileNameString(className);
    }
  
  /**
   * Builds LIST = {entries} as a tree; printFakeMakefileSyntax later blanks out the braces and
   * commas so the printed line reads like LIST = a b.
   */
  private Expression makeListDefinition (String listName, Expression[] value)
    { Identifier result = Identifier.lookup("" + listName);
      return new AssignExpression(0,
				  new IdentifierExpression(0, result),
				  new ArrayExpression(0, (new ExpressionStack(1))
						      .push(value).toArray()));
    }
  /**
   * Builds LIST |= {$(LIST), entries}; after printing, '|' becomes ':' and braces and commas
   * become spaces, giving roughly LIST := $(LIST) a b, which keeps any value LIST already had.
   */
  private Expression makeAppendListDefinition (String listName, Expression[] value)
    { Identifier result = Identifier.lookup("" + listName);
      // The reference $(LIST) is held as a plain identifier so it prints literally as the first
      // list element.
      Identifier pushKey = Identifier.lookup("$(" + listName + ")");
      return new AssignBitOrExpression(0, 
				       new IdentifierExpression(0, result),
                                       new ArrayExpression(0,
                                                           (new ExpressionStack(2))
                                                           .push(new IdentifierExpression(0,pushKey))
                                                           .push(value)
                                                           .toArray()));
    }

  // ------------------------------
  protected void emitListDefMakeIncludeFile (String fileName, String listName, Expression[] value)
    { this.emitIncludeFile(fileName, this.makeListDefinition(listName, value)); }
  protected void emitAppendListDefMakeIncludeFile (String fileName, String listName, Expression[] value)
    { this.emitIncludeFile(fileName, this.makeAppendListDefinition(listName, value)); }

  /**
   * Each include file written through here holds a single printed assignment followed by a line
   * break.
   */
  private void emitIncludeFile (String fileName, Expression value)
    { SourcePrintStream out = translator.openFile(fileName);
      out.println(this.printFakeMakefileSyntax(value));
      out.close();
    }
  // ------------------------------
  protected void emitCleanupScript (String fileName, Expression[] objs)
    { SourcePrintStream out = translator.openFile(fileName);
      out.printIdentifiers = 1;
      if (objs != null)
        { for (int i=0; i<objs.length; i+=1)
            { Expression objName = objs[i];
              // One command per object, e.g. rm -f lib/x86/ncfp.o; the -f option keeps the script
              // going when the file is already gone.
              out.print("rm -f ");
              objName.print(out);
              out.println("");
            }
        }
      out.close();
    }
  // ------------------------------
  /*
   * Prints each of the given syntax items on its own line,
   * using a backslash-continued line break.
   */
  void emitListDefMakeIncludeFile (String fileName, Syntax[] vars)
    { SourcePrintStream out = translator.openFile(fileName);
      // Breaks the printer inserts inside one item get a trailing backslash, while the explicit
      // break after each item has none, so items end up on separate logical lines.
      out.setLineBreak(" \\" + SourcePrintStream.defaultLineBreak);
      if (vars != null)
        { for (int i=0; i<vars.length; i+=1)
            { Syntax var = vars[i];
              var.print(out);
              out.print(SourcePrintStream.defaultLineBreak);
            }
        }
      out.close();
    }
  
  // ------------------------------
  // default visibility for testing
  String printFakeMakefileSyntax (Syntax value)
    { final ByteArrayOutputStream outputToBuffer = new ByteArrayOutputStream();
      // Output goes to a memory buffer so the text can be rewritten before it reaches any file.
      final SourcePrintStream   sourceOutputStream = new SourcePrintStream(outputToBuffer, false, 1);
      sourceOutputStream.setLineBreak(" \\" + SourcePrintStream.defaultLineBreak);
      // A maximum column of 2 makes the printer wrap wherever it may, and the backslash line break
      // keeps the wrapped text a single logical make line.
      sourceOutputStream.setMaxColumn(2);
      value.print(sourceOutputStream);
      String result = outputToBuffer.toString();
      // The replacements act on the whole text, so a '{', '}', ',' or '|' inside a name is changed
      // as well.
      result = result.replace('{',' ');
      result = result.replace('}',' ');
      result = result.replace(',',' ');
      // This is what turns the printed |= operator into make's := form.
      result = result.replace('|',':');
      return result;
    }
  // ------------------------------

  void generateClassInitTables ()
    { TranslatedClass[] tclasses = new TranslatedClass[this.classes.length];
      if (classes != null)
        { for (int i=0, len=classes.length; i<len; i+=1)
            { Identifier name = classes[i];
              // Each class is looked up by its dotted name in the translator's environment and
              // wrapped, keeping the module's class order for the table builder.
              XrefBinaryClass xname = XrefBinaryClass.lookup(name.toString(), translator.getEnv());
              tclasses[i] = new TranslatedClass(xname);
            }
        }
      new PreTranslatedClassInitTablesBuilder(tclasses, translator).build();
    }

  // ------------------------------------------------------------
  private static Identifier unnamedPackage = Identifier.lookup("UnnamedPackage");

  /**
   * Cache for getPackages, mapping a package qualifier to the group holding that package's
   * classes; null until first requested.
   */
  private Hashtable /*Identifier -> ModuleMakefilesPack*/ packages = null;
  public Hashtable getPackages () { if (packages == null) packages = this.computePackages(); return packages; }
  protected Hashtable computePackages ()
    { Hashtable result = new Hashtable();
      if (classes != null)
        { for (int i=0, len=classes.length; i<len; i+=1)
            { Identifier name = classes[i];
              Identifier pack = name.getQualifier();
              // A class with no qualifier, e.g. Foo, is filed under UnnamedPackage, while
              // java.util.Vector goes under java.util.
              if (pack == Identifier.idNil) { pack = ModuleMakefiles.unnamedPackage; }
              ModuleMakefilesPack newpack;
              Object packagestuff = result.get(pack);
              if (packagestuff == null)
                { newpack = new ModuleMakefilesPack();
                  result.put(pack, newpack);
                }
              else { newpack = (ModuleMakefilesPack) packagestuff; }
              // Classes keep their input order within a package, and a name given twice is pushed
              // twice.
              newpack.classes.push(name);
            }
        }
      return result;
    }
  // ------------------------------------------------------------
  private Hashtable definersClassList = null;
  public Hashtable getDefinersClassList () { if (definersClassList == null) definersClassList = this.computeDefinersClassList(); return definersClassList; }
  protected Hashtable computeDefinersClassList ()
    { final String propFilePath = libPath + "../../utl/dumpclasses/definers.classes";
      // Used as a set: each name maps to itself, so get is non-null just for listed classes.
      final Hashtable result = Environment.newHashtable();
      try
        { FileInputStream      fileIn = new FileInputStream(propFilePath);
          InputStreamReader readStream = new InputStreamReader(fileIn);
          // InputStreamReader takes the default encoding
          BufferedReader   bufferdReader = new BufferedReader(readStream);
          StreamTokenizer classTokenizer = new ClassNameStreamTokenizer(bufferdReader);
          while (classTokenizer.nextToken() != StreamTokenizer.TT_EOF)
            {
              { final String className = classTokenizer.sval.replace('/', '.'); // as given in definers.classes
                final Identifier classIdentifier = Identifier.lookup(className);
                result.put(classIdentifier, classIdentifier);
              }
            }
        }
      catch (Exception problem) // all the exceptions FileNotFound, IO, etc.
        {
          // A missing or unreadable file is only reported on standard output; whatever was read
          // before the failure, possibly nothing, is returned and cached, so the file is not read
          // again.
          problem.printStackTrace(System.out);
        }
      return result;
    }

  // ------------------------------------------------------------

  void emitPerPackageModuleFiles ()
    { Enumeration packages = this.getPackages().keys();
      BatchEnvironment bde = translator.getEnv();
      Stack perPackageClasses = null;
      Identifier pIn = null;
      Stack /*String*/ cfgList = new Stack();
      while (packages.hasMoreElements())
	{ Object ppIn = packages.nextElement();
	  if (ppIn != null && ppIn instanceof Identifier)
	    { pIn = (Identifier) ppIn;
              // The unnamed group is passed on as null, so its stubs get no package.
              Identifier pack = (pIn == ModuleMakefiles.unnamedPackage) ? null : pIn;
	      Object packstuff = getPackages().get(pIn);
	      if (packstuff != null && packstuff instanceof ModuleMakefilesPack)
		{
		  perPackageClasses = ((ModuleMakefilesPack) packstuff).classes;
		  // Dots become dashes, e.g. java.util gives java-util.cfg and the unnamed group gives
		  // UnnamedPackage.cfg.
		  String cfgName = pIn.toString().replace('.','-') + ".cfg";
                  cfgList.push(cfgName);
                  SourceFile result = new SourceFile(cfgName, (Documentation) null);
                  Enumeration classes = perPackageClasses.elements();
                  while (classes.hasMoreElements())
                    { Object onecls = classes.nextElement();
                      if (onecls != null && onecls instanceof Identifier)
                        { Identifier oneClassId = (Identifier) onecls;
                          Identifier oneClassName = oneClassId.getName();
                          // Each stub is named by the identifier's getName() value, declared in
                          // oracle.aurora.ncomp.jvmc, and extends java.lang.Object with no
                          // interfaces.
                          SourceClass oneClass
                            = new SourceClass
                            (        bde, 0,
                                     new ClassDeclaration (Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")), Identifier.lookup("ncomp")), Identifier.lookup("jvmc")),oneClassName)),
                                     new Documentation("generated"),
                                     0,
                                     new ClassDeclaration (Identifier.lookup(Identifier.lookup(Identifier.lookup("java"), Identifier.lookup("lang")),Identifier.lookup("Object"))),
                                     (new ClassDeclarationStack(0)).toArray(),
                                     null,
                                     Identifier.lookup(Identifier.lookup(Identifier.lookup(Identifier.lookup("oracle"), Identifier.lookup("aurora")), Identifier.lookup("ncomp")), Identifier.lookup("jvmc"))
                                     );
                          oneClass.setDocumentation(null);
                          oneClass.setClassPackage(pack);
                          // Only the first stub in each cfg carries the package; later stubs in
                          // the same file get null.
                          pack = null;  // because declare 1st occurrence of class within package cfg file
                          {
                            // Classes found in the definers list get a boolean field
                            // isDefinersRights initialized to true.
                            if (this.getDefinersClassList().get(oneClassId) != null)
                              { oneClass.add(new SourceField (0,
                                                              null, // documentation
                                                              " this is a definer's rights class",
                                                              0, 
                                                              Type.tType("Z"),
                                                              Identifier.lookup("isDefinersRights"),
                                                              null,
                                                              null,
                                                              new BooleanExpression(0, true)));
                              }
                          }
                          result.add(oneClass);
                        }
                    }
                  // Emitted once per package, after all of that package's stubs are added.
                  translator.emit(result, "all classes " 
				  );
                }
            }
        }
      // The cfg names follow the package table's enumeration order, which Hashtable leaves
      // unspecified.
      String[] cl = new String[cfgList.size()];
      cfgList.copyInto(cl);
      this.generatePerPackConfigList(cl);
    }
  /**
   * For each package writes <package-with-dashes>.export, e.g. java-util.export, listing one
   * classFptrFunc name from the name mapper per class, one per line.
   */
  void emitPerPackageFptrListFile ()
    { Enumeration packages = this.getPackages().keys();
      Stack perPackageClasses = null;
      Identifier pIn = null;
      while (packages.hasMoreElements())
	{ Object ppIn = packages.nextElement();
	  if (ppIn != null && ppIn instanceof Identifier)
	    { pIn = (Identifier) ppIn;
	      Object packstuff = this.getPackages().get(pIn);
	      if (packstuff != null && packstuff instanceof ModuleMakefilesPack)
		{
		  perPackageClasses = ((ModuleMakefilesPack) packstuff).classes;
		  String listFileName = pIn.toString().replace('.','-') + "." + "export";
		  Enumeration classes = perPackageClasses.elements();
		  IdentifierStack fptrFuncNames = new IdentifierStack(perPackageClasses.size());
		  while (classes.hasMoreElements())
		    { Object onecls = classes.nextElement();
		      if (onecls != null && onecls instanceof Identifier)
			{ Identifier oneClassName = (Identifier) onecls;
                          // The declaration is resolved through the translator's environment so
                          // the name mapper can derive names from the binary class.
                          XrefBinaryClass xn =
                            XrefBinaryClass.lookup(translator.getEnv().getClassDeclaration(oneClassName))
                            ;
			  Identifier xfn = translator.getNameMapper().classFptrFunc(xn);
			  fptrFuncNames.push(xfn);
                        }
                    }
                  SourcePrintStream out = translator.openFile(listFileName);
                  Identifier[] fptrNames = fptrFuncNames.toArray();
                  if (fptrNames != null)
                    { for (int i=0; i<fptrNames.length; i+=1)
                        { out.println(fptrNames[i].toString()); }
                    }
                  out.close();
                }
            }
        }
    }
  /**
   * For each package writes <package-with-dashes>.objs with one object path per line, each
   * objDirPath/root.OBJ_EXT where root comes from the name mapper's classOutputFileNameRoot.
   */
  void emitPerPackageObjFileList ()
    { Enumeration packages = this.getPackages().keys();
      Stack perPackageClasses = null;
      Identifier pIn = null;
      while (packages.hasMoreElements())
	{ Object ppIn = packages.nextElement();
	  if (ppIn != null && ppIn instanceof Identifier)
	    { pIn = (Identifier) ppIn;
	      Object packstuff = this.getPackages().get(pIn);
	      if (packstuff != null && packstuff instanceof ModuleMakefilesPack)
		{
		  perPackageClasses = ((ModuleMakefilesPack) packstuff).classes;
		  String listFileName = pIn.toString().replace('.','-') + "." + "objs";
		  Enumeration classes = perPackageClasses.elements();
		  final ExpressionStack objpaths = new ExpressionStack(perPackageClasses.size());
		  while (classes.hasMoreElements())
		    { Object onecls = classes.nextElement();
		      if (onecls != null && onecls instanceof Identifier)
			{ Identifier oneClassName = (Identifier) onecls;
                          XrefBinaryClass xn =
                            XrefBinaryClass.lookup(translator.getEnv().getClassDeclaration(oneClassName))
                            ;
                          pushObjectPathname(objpaths,
                                             translator.getNameMapper().classOutputFileNameRoot(xn).toString());
                        }
                    }
                  SourcePrintStream out = translator.openFile(listFileName);
                  out.printIdentifiers = 1;
                  Expression[] objFileNames = objpaths.toArray();
                  if (objFileNames != null)
                    { for (int i=0; i<objFileNames.length; i+=1)
                        { objFileNames[i].print(out); out.println(""); }
                    }
                  out.close();
                }
            }
        }
    }
  
  // ------------------------------
  void generatePerPackConfigList (String[] fileNames)
    { ExpressionStack sources = new ExpressionStack(fileNames.length);
      if (fileNames != null)
        { for (int i=0; i<fileNames.length; i+=1)
            { String fileName = fileNames[i];
              Identifier fileId = Identifier.lookup("" + fileName);
              sources.push(new IdentifierExpression(0, fileId));
            }
        }
      // Appended rather than assigned, so PACKAGE_CONFIGS := $(PACKAGE_CONFIGS) java-util.cfg
      // keeps any value set earlier in the makefile.
      this.emitAppendListDefMakeIncludeFile("package-config-specs.mk", "PACKAGE_CONFIGS", sources.toArray());
    }
  
///////////////////////////////////////////////////////
  
} // end class ModuleMakefiles

//////////////////////////////////////////////////////////////////
