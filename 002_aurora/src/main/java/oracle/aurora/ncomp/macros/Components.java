/*
 * Registers the PROPERTY and CONSTRUCTOR field keywords. super.init runs first because each
 * keyword's init reads the parser from this package.
 */
package oracle.aurora.ncomp.macros;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

public class Components extends ParserExtensionPackage {

	private String  PROPERTY_Field;
	private String  CONSTRUCTOR_Field;

	public ParserExtensionPackage init (RebindingBatchParser into) {
		super.init (into);

		new PROPERTY_Field ().init        (makeName ("PROPERTY"), this);
		new CONSTRUCTOR_Field().init      (makeName ("CONSTRUCTOR"), this);
		return this;
	}

    
}
