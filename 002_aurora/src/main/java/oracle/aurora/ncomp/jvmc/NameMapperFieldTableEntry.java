/*
 * Holds the cached C++ name for one field or method, built as the class name, "__", the member
 * name and a suffix; constructors and class initializers use the class name alone plus the suffix.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;

class NameMapperFieldTableEntry {

    String CPPName;
    String suffix;

    /**
     * This form takes a ready-made name and leaves suffix null.
     */
    NameMapperFieldTableEntry(String theCPPName) {
    	CPPName = theCPPName;
    }

    /**
     * With class "p_C", member "m" and suffix "__1", the caller ends up with "p_C__m__1"; a
     * constructor in that class gives "p_C__1".
     */
    static String  nameBase(FieldDefinition f, String cn, String fn) {
    	Identifier memberIdentifier = f.getName();
    	String unqualifiedName = 
	    (memberIdentifier ==  Constants.idInit ||
	     (memberIdentifier == Constants.idClassInit)) ? cn 	 : (cn + "__" + fn);
	return unqualifiedName;
    }

    NameMapperFieldTableEntry(FieldDefinition f, String cn, String fn, String suffix) {
    	CPPName = nameBase(f, cn, fn) + suffix; this.suffix = suffix;
    }

    String getCPPNameAsString() {
    	return CPPName;
    }

};
