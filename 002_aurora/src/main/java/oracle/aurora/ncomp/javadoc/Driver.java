package oracle.aurora.ncomp.javadoc;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.SourceClass;

/**
 * The documentation tool's run: the command line is parsed, the environment and the generator
 * that the Configuration names are made, then processTasks parses the source files and packages
 * given, collects the classes they define and documents them. Subclasses (jasper's class
 * processors, jvmc's translator) change the tasks. The run ends the process with the status of
 * Configuration.reportErrors.
 */
public class Driver {
    private Configuration configuration;

    public Driver(Configuration configuration) {
	this.configuration = configuration;
    }

    public Configuration getConfiguration() {
	return configuration;
    }

    public BatchEnvironment getEnv() {
	return getConfiguration().getEnv();
    }

    protected DocumentationGenerator getGenerator() {
	return getConfiguration().getGenerator();
    }

    /**
     * The classes defined by the files parsed, once collectDefinitions has run.
     */
    protected Vector getSourceClasses() {
	return getConfiguration().getSourceClasses();
    }

    public void run() {
	try {
	    getConfiguration().parseCommandLine();
	    getConfiguration().findEnvironment();
	    getConfiguration().findDocumentationGenerator();
	    // Tasks run only when both an environment and a generator were found. Otherwise the run
	    // goes straight to exit, whose status reports the errors found so far.
	    if ((getEnv() != null) && (getGenerator() != null)) {
		processTasks();
	    }
	} catch (Error e) {
	    // catching an Error allows us to exit in a controlled way
	    e.printStackTrace();
	    getEnv().error(0, "fatal.error");
	} catch (Exception e) {
	    e.printStackTrace();
	    getEnv().error(0, "fatal.exception");
	}
	// Reached after the tasks and after a caught Error or Exception alike, so the run ends through
	// Configuration.exit.
	exit();
    }

    protected void exit() {
	getConfiguration().exit();
    }

    /**
     * The order matters. Both parse steps fill the environment before collectDefinitions reads it,
     * and the generators need the collected source classes.
     */
    protected void processTasks() throws Exception {
	parseClassFiles();
	parsePackageFiles();
	collectDefinitions();
	generateDocumentationForPackages();
	generateDocumentationForSourceClasses();
    }

    /**
     * Parse the source files named on the command line: a path, or a file on the class path.
     */
    protected void parseClassFiles() throws Exception {
	for (Enumeration e = getConfiguration().getClasses().elements() ; e.hasMoreElements() ; ) {
	    String name = (String)e.nextElement();
	    // A name that is an existing file is read as a path. Otherwise it is looked up on the
	    // class path, and null there is reported as unreadable.
	    ClassFile file = new File(name).isFile() ? new ClassFile(new File(name))
		: getConfiguration().getClassPath().getFile(name);
	    if (file == null) {
		getEnv().error(0, "cant.read", name);
	    } else {
		parseSourceFile(file);
	    }
	}
    }

    /**
     * Parse every source file of the packages named on the command line, found in the
     * directories of the class path.
     */
    protected void parsePackageFiles() {
	String path[] = getConfiguration().getClassPathString().split(File.pathSeparator);
	for (Enumeration e = getConfiguration().getPackages().elements() ; e.hasMoreElements() ; ) {
	    String pkg = (String)e.nextElement();
	    boolean found = false;
	    for (int i = 0 ; i < path.length ; i++) {
		// An empty class path entry, as between the two separators of "a::b", stands for the
		// current directory.
		File dir = new File((path[i].length() == 0) ? "." : path[i],
				    pkg.replace('.', File.separatorChar));
		String names[] = dir.list();
		// list gives null when the directory does not exist or is not one. Such an entry is
		// skipped, and the package is reported only when no entry has it.
		if (names == null) {
		    continue;
		}
		found = true;
		// Files are parsed in name order, whatever order the file system lists them in. A package
		// found under several entries is parsed from each of them.
		Arrays.sort(names);
		for (int j = 0 ; j < names.length ; j++) {
		    if (names[j].endsWith(".java")) {
			parseSourceFile(new ClassFile(new File(dir, names[j])));
		    }
		}
	    }
	    if (!found) {
		getEnv().error(0, "cant.read", pkg);
	    }
	}
    }

    protected void parseSourceFile(ClassFile file) {
	try {
	    getEnv().parseFile(file);
	} catch (FileNotFoundException ex) {
	    getEnv().error(0, "cant.read", file.getPath());
	}
    }

    /**
     * The classes that the environment holds as parsed from source become the source classes;
     * the interfaces among them are checked, which gives their members the modifiers they have
     * without saying (public, and abstract or static final).
     */
    protected void collectDefinitions() throws Exception {
	Vector v = getSourceClasses();
	for (Enumeration e = getEnv().getClasses() ; e.hasMoreElements() ; ) {
	    ClassDefinition c = ((ClassDeclaration)e.nextElement()).getClassDefinition();
	    // Only classes parsed from source are taken. The contains check keeps a class already in
	    // the vector from being added twice.
	    if ((c instanceof SourceClass) && !v.contains(c)) {
		v.addElement(c);
	    }
	}
	// Covers every class in the vector, including any that were there before this call.
	for (int i = 0 ; i < v.size() ; i++) {
	    ClassDefinition c = (ClassDefinition)v.elementAt(i);
	    if (c.isInterface()) {
		c.basicCheck(getEnv());
	    }
	}
    }

    protected void generateDocumentationForPackages() {
	getGenerator().genPackagesDocumentation(getConfiguration().getPackages(), getSourceClasses());
    }

    /**
     * A page per class, linked to the classes before and after it.
     */
    protected void generateDocumentationForSourceClasses() {
	Vector v = getSourceClasses();
	for (int i = 0 ; i < v.size() ; i++) {
	    ClassDefinition c = (ClassDefinition)v.elementAt(i);
	    // The first class has no previous neighbour and the last has no next; null is passed for
	    // those.
	    getGenerator().genClassDocumentation(c,
		(i == 0) ? null : ((ClassDefinition)v.elementAt(i - 1)).getClassDeclaration(),
		(i + 1 == v.size()) ? null : ((ClassDefinition)v.elementAt(i + 1)).getClassDeclaration());
	}
    }

    /**
     * javadoc [options] [Class.java | package]*: the options are those of Configuration.
     */
    public static void main(String argv[]) {
	new Driver(new Configuration("javadoc", argv)).run();
    }
}
