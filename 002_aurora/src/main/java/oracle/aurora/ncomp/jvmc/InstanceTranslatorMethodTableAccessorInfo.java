package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.Syntax;

/**
 * The offset, getter and setter macros of the method table slots, one each a method.
 */
class InstanceTranslatorMethodTableAccessorInfo {
    Syntax[] getters;
    Syntax[] setters;
    Syntax[] offsets;

    /**
     * n is the slot count; the three arrays share one index per slot.
     */
    InstanceTranslatorMethodTableAccessorInfo(int n) {
	getters = new Syntax[n];
	setters = new Syntax[n];
	offsets = new Syntax[n];
    }
}
