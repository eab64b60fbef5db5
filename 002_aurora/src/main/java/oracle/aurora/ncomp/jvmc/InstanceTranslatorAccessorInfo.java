package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.Syntax;

/**
 * The getter and setter macros of the fields of an instance, one pair each.
 */
class InstanceTranslatorAccessorInfo {
    Syntax[] getters;
    Syntax[] setters;

    /**
     * n is the field count; both arrays are indexed alike.
     */
    InstanceTranslatorAccessorInfo(int n) {
	getters = new Syntax[n];
	setters = new Syntax[n];
    }
}
