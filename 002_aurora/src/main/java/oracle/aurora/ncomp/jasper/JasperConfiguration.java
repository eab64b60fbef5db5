/*
 * Holds the jasper tool's settings and fills them from command-line arguments, on top of the base
 * Configuration. parseCommandLineOption is called with the inherited cursor i on the current
 * argument. It switches boolean flags, fills the lazily built class and field transformer tables,
 * or stores an indent and file-list settings. Options that take a value move i onto that value.
 * parseCommandLineArguments then sorts every remaining argument into classes or packages.
 * findDocumentationGenerator installs a WebGenerator that reads these flags back, and
 * inputFileName derives a .jsl name from the first class argument.
 */
package oracle.aurora.ncomp.jasper;

import java.io.File;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javadoc.Configuration;

public
class JasperConfiguration extends Configuration {
  private boolean replaceJavaSource = false;
  public boolean replaceJavaSource() { return replaceJavaSource; }
  public void replaceJavaSource(boolean b) { replaceJavaSource = b; }

  private boolean genDocumentation = false;
  public boolean genDocumentation() { return genDocumentation; }
  public void genDocumentation(boolean b) { genDocumentation = b; }

  private boolean printSource = false;
  public boolean printSource() { return printSource; }
  public void printSource(boolean b) { printSource = b; }

  private boolean printSourceSparce = false;
  public boolean printSourceSparce() { return printSourceSparce; }
  public void printSourceSparce(boolean b) { printSourceSparce = b; }

  private boolean genBuildScript = false;
  public boolean genBuildScript() { return genBuildScript; }
  public void genBuildScript(boolean b) { genBuildScript = b; }

  private boolean checkCode = false;
  public boolean checkCode() { return checkCode; }
  public void checkCode(boolean b) { checkCode = b; }

  private boolean emitCrossReferences = false;
  public boolean emitCrossReferences() { return emitCrossReferences; }
  public void emitCrossReferences(boolean b) { emitCrossReferences = b; }

  private boolean translateToC = false;
  public boolean translateToC() { return translateToC; }
  public void translateToC(boolean b) { translateToC = b; }

  /**
   * Unlike every other flag this starts true, and only -noImplicitHygiene turns it off.
   */
  private boolean maintainHygiene = true;
  public boolean maintainHygiene() { return maintainHygiene; }
  public void maintainHygiene(boolean b) { maintainHygiene = b; }

  /**
   * Built on first access through computeClassTransformers, so a subclass can seed it. Keys are
   * the -forEachClass values and values are the argv index each value came from. A repeated value
   * overwrites its earlier index.
   */
  private Hashtable classTransformers = null;
  public Hashtable getClassTransformers() {
    if (classTransformers == null) { classTransformers = computeClassTransformers(); }
    return classTransformers;
  }
  /**
   * Hook for subclasses; the base version starts the table empty.
   */
  protected Hashtable computeClassTransformers() {
    return new Hashtable();
  }

  /**
   * Same lazy scheme as the class table, fed by -forEachField through computeFieldTransformers.
   */
  private Hashtable fieldTransformers = null;
  public Hashtable getFieldTransformers() {
    if (fieldTransformers == null) { fieldTransformers = computeFieldTransformers(); }
    return fieldTransformers;
  }
  protected Hashtable computeFieldTransformers() {
    return new Hashtable();
  }

  /**
   * Changed only by -indent, whose value goes through Integer.parseInt, so a non-numeric value
   * throws NumberFormatException out of option parsing.
   */
  private int indent = 1;
  public void setIndent(int indent) { this.indent = indent; }
  public int getIndent() { return this.indent; }

  private String fileListFile = null;
  public void setFileListFile(String s) { fileListFile = s; }
  public String getFileListFile() { return fileListFile; }

  private String fileListFileCommand = null;
  public void setFileListFileCommand(String s) { fileListFileCommand = s; }
  public String getFileListFileCommand() { return fileListFileCommand; }

  private String fileListDir = null;
  public void setFileListDir(String s) { fileListDir = s; }
  public String getFileListDir() { return fileListDir; }

  public
  JasperConfiguration(String name, String[] args) {
    super(name, args);
  }

  /**
   * Matches argv[i] exactly against the jasper options and returns true once one is handled.
   * Anything else goes to the superclass. A value-taking option pre-increments i, so i is left on
   * the consumed value.
   */
  protected
  boolean parseCommandLineOption() {
    if (getArgv()[i].equals("-replaceJavaSource")) {
        replaceJavaSource(true);
    } else if (getArgv()[i].equals("-printSource")) {
        printSource(true);
    } else if (getArgv()[i].equals("-genDocumentation")) {
        genDocumentation(true);
    } else if (getArgv()[i].equals("-genBuildScript")) {
        genBuildScript(true);
    } else if (getArgv()[i].equals("-checkCode")) {
        checkCode(true);
    } else if (getArgv()[i].equals("-emitCrossReferences")) {
        emitCrossReferences(true);
    } else if (getArgv()[i].equals("-translateToC")) {
        translateToC(true);
    } else if (getArgv()[i].equals("-noImplicitHygiene")) {
        maintainHygiene(false);
    } else if (getArgv()[i].equals("-forEachClass")) {
        // Guards against the option being the last argument. Example: argv {"-forEachClass","Foo"}
        // with i=0 gives 1<2. The key argument's ++i runs before new Integer(i) is evaluated, so
        // "Foo" maps to 1.
        if (i+1<getArgv().length) {
          getClassTransformers().put(getArgv()[++i], new Integer(i));
        } else {
          // With no value, the error, usage and exit calls run in that order. If exit returns, the
          // same argument is handed on to the superclass parser.
          error(getArgv()[i] + " requires argument");
          usage();
          exit();
          return super.parseCommandLineOption();
        }
    } else if (getArgv()[i].equals("-forEachField")) {
        if (i+1<getArgv().length) {
          getFieldTransformers().put(getArgv()[++i], new Integer(i));
        } else {
          error(getArgv()[i] + " requires argument");
          usage();
          exit();
          return super.parseCommandLineOption();
        }
    } else if (getArgv()[i].equals("-indent")) {
        if (i+1<getArgv().length) {
          // -indent takes its value the same way, but it is parsed into an int rather than stored
          // as text.
          setIndent(Integer.parseInt(getArgv()[++i]));
        } else {
          error(getArgv()[i] + " requires argument");
          usage();
          exit();
          return super.parseCommandLineOption();
        }
    } else if (getArgv()[i].equals("-fileListFile")) {
        if (i+1<getArgv().length) {
          setFileListFile(getArgv()[++i]);
        } else {
          error(getArgv()[i] + " requires argument");
          usage();
          exit();
          return super.parseCommandLineOption();
        }
    } else if (getArgv()[i].equals("-fileListFileCommand")) {
        if (i+1<getArgv().length) {
          setFileListFileCommand(getArgv()[++i]);
        } else {
          error(getArgv()[i] + " requires argument");
          usage();
          exit();
          return super.parseCommandLineOption();
        }
    } else if (getArgv()[i].equals("-fileListDir")) {
        if (i+1<getArgv().length) {
          setFileListDir(getArgv()[++i]);
        } else {
          error(getArgv()[i] + " requires argument");
          usage();
          exit();
          return super.parseCommandLineOption();
        }
    } else {
      // Unknown options are left for the base Configuration to accept or reject.
      return super.parseCommandLineOption();
    }
    return true;
  }

  protected
  void usage() {
    // Prints the base usage first, then appends the jasper options to standard error.
    super.usage();
    System.err.println("\t-replaceJavaSource    replace original java source with generated text");
    System.err.println("\t-printSource          generate page with java source");
    System.err.println("\t-genDocumentation     generate javadoc-like documentation");
    System.err.println("\t-genBuildScript       generate a build script");
    System.err.println("\t-checkCode            do semantic analysis");
    System.err.println("\t-emitCrossReferences  generate page with cross ref infos");
    System.err.println("\t-translateToC         toy translation to C-with-macros");
    System.err.println("\t-noImplicitHygiene    do not attempt to always resolve variable name collisions");
    System.err.println("\t-forEachClass         apply closure to each processed class");
    System.err.println("\t-forEachField         apply closure to each component of each class");
    System.err.println("\t-indent               indentation for generated source");
    System.err.println("\t-fileListFile         name of file listing generated files");
    System.err.println("\t-fileListFileCommand  command to invoke in file listing file");
    System.err.println("\t-fileListDir          directory path for files in filelist");
  }

  protected
  boolean isClassArgument() {
    // Only the file suffix decides: names ending in .java or .jsl count as classes.
    return (this.getArgv()[i].endsWith(".java") || this.getArgv()[i].endsWith(".jsl"));
  }

  protected
  void parseCommandLineArguments() {
    // Consumes every argument from the current i to the end, so it must run after option parsing.
    // A non-class argument is always taken as a package, and duplicates are added again.
    while (i < this.getArgv().length) {
      if (this.isClassArgument()) {
        classes.addElement(this.getArgv()[i]);
      } else {
        packages.addElement(this.getArgv()[i]);
      }
      i++;
    }
  }

  public
  void findDocumentationGenerator() {
    // WebGenerator casts its configuration back to JasperConfiguration, so it must be initialised
    // with this object.
    setGenerator(new WebGenerator().init(this));
  }

  /**
   * Sentinel that inputFileName returns when there are no class arguments. inputFileNameInfo
   * compares against it to skip adding its prefix.
   */
  static String unknownInputFileName = "";

  public
  String inputFileNameInfo(String inFile) {
    String fileName = inputFileName();
    if (fileName.equals(unknownInputFileName)) {
      return fileName;
    } else {
      return inFile + fileName;
    }
  }

  public
  String inputFileName() {
    // Only the first class argument counts; the result is that identifier's qualifier with .jsl
    // appended.
    if (classes.size() > 0) {
      return Identifier.lookup(classes.elementAt(0).toString())
                       .getQualifier().toString()
             + ".jsl";
    } else {
      return unknownInputFileName;
    }
  }

  public
  String inputFileNameShort() {
    String fileName = inputFileName();
    // The substring starts at the separator itself, so for a name like dir/x.jsl the result keeps
    // the leading separator, as /x.jsl.
    int separatorIndex = fileName.lastIndexOf(File.separatorChar);
    if (separatorIndex > -1) {
      return fileName.substring(separatorIndex);
    } else {
      return fileName;
    }
  }

}
