/*
 * Public-header variant that adds nothing to the layout-and-accessors header: build defers wholly
 * to it, and new instances come only from makePrototype or cloneNewPublicHeader.
 */
package oracle.aurora.ncomp.jvmc;

public class MonolithicModePublicHeader extends LayoutAndAccessorsPublicHeader {

    static public PublicHeader makePrototype() {
	return (PublicHeader) new MonolithicModePublicHeader();
    }

    protected MonolithicModePublicHeader() {
    }

    public PublicHeader cloneNewPublicHeader() {
	return new MonolithicModePublicHeader();
    }

    public void build(TranslatedClass tc, Translator t) {
	super.build(tc, t);
    }

}
