package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.ncomp.jasper.binary.BinaryBatchClassEnvironment;
import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.BinaryClassLoader;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.DigestComputingBinaryClassLoader;
import oracle.aurora.ncomp.java.Environment;

/**
 * The environment of a translation: the classes it loads from class files.
 */
public class TranslationEnvironment extends BinaryBatchClassEnvironment {

    /**
     * The methods' code is kept, for the translator reads it.
     */
    public int loadFileFlags() {
	return 1;
    }

    /**
     * Class files are read with their digest, which the translated class carries as its
     * signature.
     */
    public BinaryClassLoader getBinaryClassLoader(Environment e) {
	return new DigestComputingBinaryClassLoader();
    }

    /**
     * Every class loaded from a class file gets its translated class, which the translator
     * finds as the definition's source: the classes it translates and those they use.
     */
    public void loadDefinition(ClassDeclaration c) {
	super.loadDefinition(c);
	// Only classes read from class files get a translated class. The source check stops a class
	// that already has one from getting a second if its definition is loaded again.
	if (c.getClassDefinition() instanceof BinaryClass
	    && !(c.getClassDefinition().getSource() instanceof TranslatedClass)) {
	    BinaryClass bc = (BinaryClass)c.getClassDefinition();
	    // The digest attribute that the loader put on the class becomes the translated class's
	    // signature.
	    new BinaryTranslatedClass(bc, this).setSignature(bc.getAttribute(DigestComputingBinaryClassLoader.attribute));
	}
    }

    /**
     * The definitions of the classes loaded so far: those whose layout and members the
     * translated code relies on, so that a change to one of them calls for a new translation.
     */
    public Enumeration getSignificantClassDefinitions() {
	Vector result = new Vector();
	for (Enumeration e = getClasses(); e.hasMoreElements(); ) {
	    ClassDeclaration c = (ClassDeclaration)e.nextElement();
	    // Declarations whose definition is not loaded have none and are left out.
	    if (c.getClassDefinition() != null)
		result.addElement(c.getClassDefinition());
	}
	// The definitions come in the order that getClasses gives their declarations.
	return result.elements();
    }
}
