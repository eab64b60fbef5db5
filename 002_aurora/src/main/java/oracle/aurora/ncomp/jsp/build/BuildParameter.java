/*
 * Base class for template parameter extensions that bind themselves on construction and put back
 * whatever they hid when they are unbound.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ParserExtension;
import oracle.aurora.ncomp.javac.ParserExtensionMap;

public abstract class BuildParameter extends ParserExtension 
    implements Constants {

    private ParserExtension shadowedBinding;

    public BuildParameter() {
    }

    public BuildParameter(Identifier key, ParserExtensionMap map) {
	init(key, map);
    }

    public ParserExtension init(Identifier key, ParserExtensionMap map) {
	super.init(key, map);
	// The current extension for key is captured before binding, so if x was already bound,
	// unbinding this parameter rebinds that earlier extension. The field stays null when nothing
	// was bound.
	shadowedBinding = map.extension(key);
	bind();
	return this;
    }

    public void unbind() {
	super.unbind();
	if (shadowedBinding != null) {
	    shadowedBinding.bind();
	}
    }

    protected String toString_primary() {
	return super.toString_primary() 
	    + " shadowing: " + shadowedBinding;
    }

}
