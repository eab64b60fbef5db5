package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;
import java.util.Vector;

import oracle.aurora.ncomp.jasper.binary.BinaryBatchClassEnvironment;
import oracle.aurora.ncomp.java.ClassDeclaration;

/**
 * The environment of a translation: the classes it loads from class files.
 */
public class TranslationEnvironment extends BinaryBatchClassEnvironment {

    /**
     * The definitions of the classes loaded so far: those whose layout and members the
     * translated code relies on, so that a change to one of them calls for a new translation.
     */
    public Enumeration getSignificantClassDefinitions() {
	Vector result = new Vector();
	for (Enumeration e = getClasses(); e.hasMoreElements(); ) {
	    ClassDeclaration c = (ClassDeclaration)e.nextElement();
	    if (c.getClassDefinition() != null)
		result.addElement(c.getClassDefinition());
	}
	return result.elements();
    }
}
