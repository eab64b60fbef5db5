/*
 * Extends BatchEnvironment so that each class file is parsed by a RebindingBatchParser whose class
 * name can come from a .parser file in that class file's directory. getParser looks up that name,
 * creates the parser through newClosureInstance, initializes it with a per-class Environment and
 * buffered input, then extends it with TopLevelDefinitions. Errors are reported as messages that
 * keep the syntax tree and context. getValue and setValue skip null keys or values.
 */
package oracle.aurora.ncomp.javac;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Syntax;

public class ExtensibleBatchEnvironment extends BatchEnvironment {

    public
    ExtensibleBatchEnvironment() {
	super();
	if(verbose()) output("ExtensibleBatchEnvironment");
	parserClassName = parserClassNameDefault;
    }
    
    /** a default for BatchParser */
    static String parserClassNameDefault =
	"oracle.aurora.ncomp.javac.RebindingBatchParser";

    private final boolean noValueExceptions = true;

    /** a repair */
    public Object getValue(Object key) {
	// A null key yields null without asking the superclass.
	return (key == null) ? null : super.getValue(key);
    }
    /** a repair */
    public void setValue(Object key, Object obj) {
	// A null key or value makes this a no-op, so any existing binding stays.
	if (obj == null || key == null)
	    return;
	super.setValue(key, obj);
    }
   
    //****************************************************************
    // special loading
    //****************************************************************


    /** the name of the extension-permitting BatchParser class */
    String parserClassName = parserClassNameDefault;

    /** where to find the name */
    static String parserSpecFileNAme = ".parser";

    /** where to retrieve the parser name */
    protected String getParserName(ClassFile cls) {
	String dir = cls.getParent();
	File file = new File(dir, ".parser");
	try {
	    DataInputStream r = new DataInputStream(new FileInputStream(file));
	    // Only the first line of the file is used as the class name. A missing or unreadable file
	    // reaches the catch and returns the default, and parserClassName is left unchanged.
	    parserClassName = r.readLine();
	} catch (IOException e) {
	    return parserClassNameDefault;
	}
	return parserClassName;
    }

    /** creates the parser named for the class file's directory */
    protected BatchParser getParser(ClassFile cls, InputStream reader) throws IOException {
	this.parserClassName = getParserName(cls);
	// The cast requires the named class to be RebindingBatchParser or a subclass of it.
	RebindingBatchParser p = (RebindingBatchParser)newClosureInstance(parserClassName);
	p.initialize(new Environment(this, cls), new BufferedInputStream(reader));
	// The extension is added after initialize, so the parser already has its environment and
	// input.
	p.extend("oracle.aurora.ncomp.macros.TopLevelDefinitions");
	return p;
    }

    /** remember the syntax tree in the message object */
    public void error(Object where, Syntax tree, Context ctx,
		      int errorNumber, String errorKey,
		      Object arg1, Object arg2, Object arg3)
    {
	// The message text is built by errorString from the key and up to three arguments.
	reportError(new ErrorMessageWithSyntaxContext(
	    where,
	    tree,
	    ctx,
	    errorNumber,
	    errorKey,
	    errorString(errorKey, arg1, arg2, arg3)));
    }

    public ErrorMessage getMessageList() {
	return this.messageList;
    }

}
