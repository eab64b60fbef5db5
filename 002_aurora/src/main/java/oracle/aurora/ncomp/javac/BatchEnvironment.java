package oracle.aurora.ncomp.javac;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassFile;
import oracle.aurora.ncomp.java.ClassPath;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * The root environment of a compilation: the classes it knows, loaded from class files or
 * parsed from source files found on the class path, and the errors and warnings reported to
 * it, kept until they are printed.
 */
public class BatchEnvironment extends Environment {
    /**
     * Bit 1: verbose.
     */
    public int flags;

    public int nerrors;
    public int nwarnings;

    /**
     * The messages not printed yet, linked through their next.
     */
    protected ErrorMessage messageList;

    /**
     * Where messages and output go; System.err and System.out when null.
     */
    private PrintStream out;

    public BatchEnvironment() {
    }

    public BatchEnvironment init(ClassPath path) {
	super.init(path);
	return this;
    }

    public BatchEnvironment init(PrintStream out, ClassPath path) {
	this.out = out;
	return init(path);
    }

    /**
     * The declarations of the classes, in the order they were first named.
     */
    public Enumeration getClasses() {
	// When no class has been named yet, this gives an empty enumeration.
	return (classes == null) ? newHashtable().elements() : classes.elements();
    }

    /**
     * A class is loaded from its class file; failing that, from its source file, which is
     * parsed and has to define it.
     */
    public void loadDefinition(ClassDeclaration c) {
	super.loadDefinition(c);
	// Source is looked for only when the base loader left the status at 6.
	if ((c.getStatus() != 6) || (classPath == null)) {
	    return;
	}
	// a.b.C is looked for as a/b/C.java.
	ClassFile file = classPath.getFile(c.getName().toString().replace('.', '/') + ".java");
	if (file == null) {
	    return;
	}
	// The status is set to 3 before parsing. beginClass sets 4 when the source defines the class,
	// so a 3 afterwards means the file did not define it.
	c.setDefinition(null, 3);
	try {
	    parseFile(file);
	} catch (FileNotFoundException e) {
	    error(0, "cant.read", file.getPath());
	}
	if (c.getStatus() == 3) {
	    error(0, "class.not.found", c.getName(), file.getPath());
	    // The status goes back to 6, leaving the class without a definition.
	    c.setDefinition(null, 6);
	}
    }

    /**
     * Parse a source file: its classes become defined.
     */
    public void parseFile(ClassFile file) throws FileNotFoundException {
	if (verbose()) {
	    output("[parsing " + file.getPath() + "]");
	}
	InputStream in;
	try {
	    in = file.getInputStream();
	} catch (FileNotFoundException e) {
	    throw e;
	} catch (IOException e) {
	    // Any other failure to open the file is passed on as FileNotFoundException, which is all
	    // that callers catch.
	    throw new FileNotFoundException(file.getPath());
	}
	try {
	    try {
		// The finally closes the stream even when parsing throws. A read error is reported, not
		// thrown.
		getParser(file, in).parseFile();
	    } finally {
		in.close();
	    }
	} catch (IOException e) {
	    error(0, "io.exception", file.getPath());
	}
    }

    /**
     * The parser of a source file.
     */
    protected BatchParser getParser(ClassFile file, InputStream in) throws IOException {
	BatchParser p = new PlainBatchParser();
	p.initialize(new Environment(this, file), new BufferedInputStream(in));
	return p;
    }

    public boolean verbose() {
	return (flags & 1) != 0;
    }

    public int getFlags() {
	return flags;
    }

    public void output(String msg) {
	((out == null) ? System.out : out).println(msg);
    }

    public void error(Object source, Syntax tree, Context ctx, int where, String key,
		      Object arg1, Object arg2, Object arg3) {
	reportError(new ErrorMessage(source, where, key, errorString(key, arg1, arg2, arg3)));
    }

    /**
     * Count the message and keep it; an error in a class marks the class.
     */
    public void reportError(ErrorMessage msg) {
	if (msg.isWarning()) {
	    nwarnings++;
	} else {
	    nerrors++;
	    // This mark is what makes SourceClass.compile write no class file for the class.
	    if (msg.getSource() instanceof SourceClass) {
		((SourceClass)msg.getSource()).setError(true);
	    }
	}
	// Messages are appended at the tail so that they print in the order they were reported. Each
	// append walks the whole list.
	if (messageList == null) {
	    messageList = msg;
	} else {
	    ErrorMessage m = messageList;
	    while (m.getNext() != null) {
		m = m.getNext();
	    }
	    m.setNext(msg);
	}
    }

    public boolean hasMessages() {
	return messageList != null;
    }

    public int getNumberOfErrors() {
	return nerrors;
    }

    public void resetNumberOfErrorsWarnings() {
	nerrors = 0;
	nwarnings = 0;
    }

    /**
     * Print the messages kept, e.g. "A.java:3: ';' expected.", and forget them.
     */
    public void reportErrorsAndFlush() {
	PrintStream o = (out == null) ? System.err : out;
	for (ErrorMessage m = messageList ; m != null ; m = m.getNext()) {
	    Object source = m.getSource();
	    if (source instanceof ClassDefinition) {
		// A class definition is printed as the source it came from.
		source = ((ClassDefinition)source).getSource();
	    }
	    // The bits of where above 18 print as the line, as in "A.java:3:". A where of 0 prints no
	    // position.
	    String at = ((source == null) ? "" : (source + ":"))
		+ ((m.getWhere() == 0) ? "" : ((m.getWhere() >>> 18) + ":"));
	    o.println(at + ((at.length() == 0) ? "" : " ") + (m.isWarning() ? "warning: " : "")
		      + m.getMessage());
	}
	// Only the messages are dropped; the counts are kept until resetNumberOfErrorsWarnings.
	messageList = null;
    }

    public String toStringVerbose() {
	String s = getClass().getName() + " flags: " + flags + " nerrors: " + nerrors
	    + " nwarnings: " + nwarnings;
	for (ErrorMessage m = messageList ; m != null ; m = m.getNext()) {
	    s += m.toStringVerbose();
	}
	return s;
    }
}
