/*
 * Holds the settings of a documentation run and builds them from the command line.
 * parseCommandLine reads flags until the first non-flag argument, sorts the remaining arguments
 * into classes and packages, then forces the class path to be computed. The environment, class
 * path, class path string and source class list are created lazily on first get and cached in
 * fields, so a value computed early is kept even if an option parsed later would have changed it.
 * Both the environment and the documentation generator are loaded by class name through
 * reflection. A fatal parse error prints a message, mostly the usage text too, and exits with the
 * code from reportErrors.
 */
package oracle.aurora.ncomp.javadoc;

import java.io.File;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassPath;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.javac.BatchEnvironment;

public class Configuration implements Constants {
    private String[] argv;
    public void setArgv(String[] argv) { this.argv = argv; }
    public String[] getArgv() { return argv; }

    public Configuration(String program, String[] argv) { 
        this.program = program; this.argv = argv; }

    private String program = null;
    public void setProgram(String program) { this.program = program; }
    public String getProgram() { return program; }

    private File destDir = null;
    public void setDestDir(File destDir) { this.destDir = destDir; }
    public File getDestDir() { return destDir; }

    private BatchEnvironment env = null;
    public void setEnv(BatchEnvironment env) { this.env = env; }
    public BatchEnvironment getEnv() {
        // If findEnvironment fails to load the class, env stays null, null is returned, and the
        // next call tries again.
        if (env == null) env = computeEnv();
        return env;
    }

    protected BatchEnvironment computeEnv() { 
        findEnvironment(); 
        // findEnvironment stores its result into the field, so this returns whatever it left
        // there, which is null on failure.
        return env; }

    protected void error(String message) {
        System.out.println(getProgram() + ": " + message);
        // Errors raised before any environment exists are printed but not counted; exit still
        // returns 1 because reportErrors treats a missing environment as failure.
        if (env != null) ++env.nerrors;
    }

    protected void exit() { System.exit(reportErrors()); }

    /**
     * Returns 1 if there are errors or no environment exists (it creates none, as error does not),
     * otherwise 0. For 2 errors and 1 warning it prints "2 errors, 1 warning". The counters are then
     * cleared, so a second call reports nothing.
     */
    public int reportErrors() {
        int result = 0;
        if (env == null) {
            result = 1;
        } else {
            getEnv().reportErrorsAndFlush();
            if (getEnv().nerrors > 0) {
                System.out.print(getEnv().nerrors);
                if (getEnv().nerrors > 1) {
                    System.out.print(" errors");
                } else {
                    System.out.print(" error");
                }
                if (getEnv().nwarnings > 0) {
                    System.out.print(", " + getEnv().nwarnings);
                    if (getEnv().nwarnings > 1) {
                        System.out.print(" warnings");
                    } else { 
                        System.out.print(" warning");
                    }
                }
                System.out.println();
                result = 1;
            } else if (getEnv().nwarnings > 0) {
                System.out.print(getEnv().nwarnings);
                if (getEnv().nwarnings > 1) {
                    System.out.println(" warnings");
                } else { 
                    System.out.println(" warning");
                }
            }
            getEnv().nerrors = 0;
            getEnv().nwarnings = 0;
        }
        return result;
    }

    private DocumentationGenerator generator = null;

    public void setGenerator(DocumentationGenerator generator) {
        this.generator = generator; }

    public DocumentationGenerator getGenerator() { return generator; }

    private boolean showAuthors = false;
    public boolean showAuthors() { return showAuthors; }
    public void showAuthors(boolean v) { showAuthors = v; }

    private boolean showVersion = false;
    public boolean showVersion() { return showVersion; }
    public void showVersion(boolean v) { showVersion = v; }

    private boolean showIndex = true;
    public boolean showIndex() { return showIndex; }
    public void showIndex(boolean v) { showIndex = v; }

    private boolean showTree = true;
    public boolean showTree() { return showTree; }
    public void showTree(boolean v) { showTree = v; }

    public String envClassName = 
        "oracle.aurora.ncomp.javac.BatchEnvironment";

    private String classPathString = null;
    public String getClassPathString() {
        if (classPathString == null) 
            classPathString = computeClassPathString();
        return classPathString;
    }

    protected String computeClassPathString() {
        String result = System.getProperty("java.class.path");
        // Falls back to the current directory when the java.class.path property is absent.
        return (result == null) ? "." : result;
    }

    private ClassPath classPath = null;
    public ClassPath getClassPath() {
        if (classPath == null) classPath = computeClassPath();
        return classPath; }
    protected ClassPath computeClassPath() {
        // bit 1: verbose output
        if ((flags & 1) != 0) 
            System.out.println("-- classPathString: "+getClassPathString());
        return new ClassPath(getClassPathString()); }

    /**
     * ORed into the environment's own flags when the environment is created; -verbose sets bit 1
     * here.
     */
    public int flags = 4;

    public Vector packages = new Vector();
    public void setPackages(Vector packages) { this.packages = packages; }
    public Vector getPackages() { return packages; }

    public Vector classes = new Vector();
    public void setClasses(Vector classes) { this.classes = classes; }
    public Vector getClasses() { return classes; }

    public String docType = "HTML";

    private Vector sourceClasses = null;
    public void setSourceClasses(Vector sourceClasses) {
        this.sourceClasses = sourceClasses; }
    public Vector getSourceClasses() {
        if (sourceClasses == null) sourceClasses = computeSourceClasses();
        return sourceClasses; }

    protected Vector computeSourceClasses() {
        return sourceClasses = new Vector(); }

    public void parseCommandLine() {
        parseCommandLine_primary();
        parseCommandLine_after();
    }
    
    protected void usage() {
        System.out.println("Use: "+getProgram()+
                           " [flags]* [class | package]*");
        System.out.println("\t-version        Include the version field");
        System.out.println("\t-author         Include the author field");
        System.out.println("\t-sourcepath <directories separated by colons>");
        System.out.println("\t                Directories to find class source");
        System.out.println("\t-classpath <directories separated by colons>");
        System.out.println("\t                Synonym for -sourcepath");
        System.out.println("\t-doctype <type> Documentation type to generate");
        System.out.println("\t                <type>=HTML or FullHTML.  HTML default");
        System.out.println("\t-noindex        Do not generate index of all methods and fields");
        System.out.println("\t-notree         Do not generate class hierarchy");
        System.out.println("\t-env            Full name of Environment class");
        System.out.println("\t-setenv <var> <val> in current ENV, assign <var> value <val>");
    }

    // index of the command-line argument being parsed
    protected int i;

    /**
     * Shares the field i with parseCommandLineArguments, which resumes at the first argument this
     * loop did not consume; parseCommandLineOption itself moves i past any option values it reads.
     */
    protected void parseCommandLineOptions() {
        i = 0;
        while (i < argv.length) {
            if (parseCommandLineOption()) ++i;
            else break;
        }
        // The loop stops at the first argument that is not a known option; if that argument still
        // starts with a dash, e.g. -foo, it is rejected rather than taken as a package name.
        if ((i < argv.length) && argv[i].startsWith("-")) {
            error("invalid flag: "+argv[i]);
            usage();
            exit();
        }
    }

    protected boolean parseCommandLineOption() {
        if (argv[i].equals("-verbose")) flags |= 1;
        else if (argv[i].equals("-version")) showVersion(true);
        else if (argv[i].equals("-author") || 
                 argv[i].equals("-authors")) showAuthors(true);
        else if (argv[i].equals("-sourcepath") || 
                 argv[i].equals("-classpath")) {
            // The value must follow the flag; classPathString is set directly, so it only takes
            // effect if the class path has not already been computed, e.g. by an earlier -setenv.
            if ((i+1) < argv.length) 
                classPathString = argv[++i];
            else {
                error(argv[i]+" requires argument");
                usage();
                exit();
            }
        } else if (argv[i].equals("-env")) {
            if ((i+1) < argv.length) 
                envClassName = argv[++i];
            else {
                error(argv[i]+" requires argument");
                usage();
                exit();
            }
        } else if (argv[i].equals("-setenv")) {
            // Needs two following arguments: i+2 < length means argv[i+1] and argv[i+2] both
            // exist. getEnv builds the environment here from the class path and flags known so
            // far, so a later -classpath or -verbose does not reach it.
            if ((i+2) < argv.length) {
                String name = argv[++i];
                String value = argv[++i];
                getEnv().setValue(name, value);
            } else {
                error(argv[i]+" requires 2 arguments");
                usage();
                exit();
            }
        } else if (argv[i].equals("-doctype")) {
            if ((i+1) < argv.length) 
                docType = argv[++i];
            else {
                error("-docType requires argument");
                usage();
                exit();
            }
        } else if (argv[i].equals("-noindex")) showIndex(false);
        else if (argv[i].equals("-notree")) showTree(false);
        else if (argv[i].equals("-d")) {
            if ((i+1) < argv.length) {
                setDestDir(new File(argv[++i]));
                // A missing directory is fatal, but unlike the other errors here no usage text is
                // printed.
                if (!getDestDir().exists()) {
                    error(getDestDir().getPath()+" does not exist");
                    exit();
                }
            } else {
                error("-d requires argument");
                usage();
                exit();
            }
        } else return false;
        // Returning true tells the loop to advance i past the option; false ends option parsing
        // without consuming the argument.
        return true;
    }

    protected void parseCommandLine_primary() {
        parseCommandLineOptions();
        parseCommandLineArguments();
    }

    protected void parseCommandLine_after() {
        // Runs after all arguments are sorted, so at least one class or package must have been
        // named.
        if ((packages.size() == 0) && (classes.size() == 0)) {
            error("No packages or classes specified.");
            usage();
            exit();
        }
        // Forces the class path to be built now, printing its string first when -verbose was
        // given.
        getClassPath();
    }

    protected void parseCommandLineArguments() {
        while (i < argv.length) {
            // An argument is a source file only if its first dot is the one in the .java suffix:
            // Foo.java has its first dot at 3 and 8 minus 5 is 3, so it is a class, while
            // a.b.Foo.java has its first dot at 1, not 7, so it becomes a package.
            if (argv[i].endsWith(".java") &&
                (argv[i].indexOf('.') == 
                 (argv[i].length() - 5))) 
                classes.addElement(argv[i]);
            else packages.addElement(argv[i]);
            ++i;
        }
    }

    public void findEnvironment() {
        if (env == null) {
            try {
                // The named class is instantiated with its no-argument constructor, and init
                // receives the class path; its result becomes the environment. Any exception,
                // including one from init, leaves env null.
                env = ((BatchEnvironment)Class.forName(envClassName).
                       newInstance()).init(getClassPath());
            } catch (Exception ex) {
                System.out.println("Cannot load environment "+envClassName);
                return;
            }
            // Adds this configuration's flags, including verbose, to those the environment already
            // has.
            env.flags |= flags;
        }
    }

    public void findDocumentationGenerator() {
        try {
            // The class name is built from docType, so HTML gives HTMLDocumentationGenerator and
            // FullHTML gives FullHTMLDocumentationGenerator in this package; init receives this
            // configuration.
            setGenerator(((DocumentationGenerator)
                          Class.
                          forName("oracle.aurora.ncomp.javadoc."+docType+
                                  "DocumentationGenerator").
            newInstance()).init(this));
        } catch (Exception ex) {
            // On failure the generator field keeps its previous value, null unless set, and no
            // error is counted.
            System.out.println("Cannot generate "+docType+" documentation");
            return;
        }
    }
}
