/*
 * Registers the BuildExtension under NEW and the LetExtension under TEMPLATE__ once the parser
 * package has been initialised.
 */
package oracle.aurora.ncomp.jsp.build;

import oracle.aurora.ncomp.javac.ParserExtensionPackage;
import oracle.aurora.ncomp.javac.RebindingBatchParser;

public class Build extends ParserExtensionPackage {

    public ParserExtensionPackage init(RebindingBatchParser prsr) {
	super.init(prsr);
	(new BuildExtension()).init("NEW", this);
	(new LetExtension()).init("TEMPLATE__", this);
	return this;
    }
}
