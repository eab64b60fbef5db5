/*
 * Include variant that wraps the file name in angle brackets, so file stdio prints #include
 * <stdio.h>.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;

public
class IncludeSystem
extends Include {

    public IncludeSystem(String documentation, Identifier file) {
        super(documentation, file);
    }

    public IncludeSystem(String documentation, String file){
	super(documentation, file);
    }

    protected String getFileSpecifier() {
        return "<" + getFile() + ".h>";
    }
}
