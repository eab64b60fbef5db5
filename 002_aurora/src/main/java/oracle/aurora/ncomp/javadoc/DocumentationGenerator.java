package oracle.aurora.ncomp.javadoc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.javac.BatchEnvironment;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * Writes the documentation of the classes a Driver has parsed, in the files of the destination
 * directory of its Configuration. Configuration finds the kind asked for with -doctype by name,
 * so each kind is a subclass named <kind>DocumentationGenerator with a public no-arg constructor.
 */
public abstract class DocumentationGenerator {
    private Configuration configuration;

    /**
     * A subclass is created by name through its no-arg constructor and then given its
     * Configuration by init.
     */
    public DocumentationGenerator() {
    }

    public DocumentationGenerator init(Configuration configuration) {
	this.configuration = configuration;
	// Returns this, so that init can be chained onto the constructor.
	return this;
    }

    public Configuration getConfiguration() {
	return configuration;
    }

    public BatchEnvironment getEnv() {
	return getConfiguration().getEnv();
    }

    /**
     * The file of that name in the destination directory (the current one if none was given).
     */
    protected File getFile(String name) {
	File dir = getConfiguration().getDestDir();
	return (dir == null) ? new File(name) : new File(dir, name);
    }

    /**
     * Open the file for writing, making its directory if there is none yet; a file that cannot
     * be written is an Error, which ends the run.
     */
    public SourcePrintStream openFile(String name) {
	File file = getFile(name);
	// A bare file name has no parent directory, so none is made.
	if (file.getParentFile() != null) {
	    file.getParentFile().mkdirs();
	}
	try {
	    // The output is buffered 4096 bytes at a time.
	    return new SourcePrintStream(new BufferedOutputStream(new FileOutputStream(file), 4096));
	} catch (IOException e) {
	    // IOException is turned into an Error, so a caller does not need to catch it.
	    throw new Error("Can't write " + file.getPath());
	}
    }

    public void deleteFile(String name) {
	// Whether the file existed or not, nothing is reported.
	getFile(name).delete();
    }

    /**
     * The pages of the whole run: the packages named (Strings) and the classes of the run.
     */
    public abstract void genPackagesDocumentation(Vector packages, Vector classes);

    /**
     * The page of one class, linked to the classes before and after it (either may be null).
     */
    public abstract void genClassDocumentation(ClassDefinition c, ClassDeclaration prev,
					       ClassDeclaration next);
}
