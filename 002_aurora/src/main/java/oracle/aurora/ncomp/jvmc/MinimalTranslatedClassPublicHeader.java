/*
 * Supplies a public header that contributes nothing: build is empty, and both makePrototype and
 * cloneNewPublicHeader just return a fresh instance of this class.
 */
package oracle.aurora.ncomp.jvmc;

public class MinimalTranslatedClassPublicHeader extends PublicHeader {

	protected MinimalTranslatedClassPublicHeader() {
	}
	
    public static PublicHeader makePrototype() {
        return new MinimalTranslatedClassPublicHeader();
    }

	public PublicHeader cloneNewPublicHeader() {
		return new MinimalTranslatedClassPublicHeader();
	}

	/**
	 * Adds nothing to the public header.
	 */
	public void build(TranslatedClass translatedClassObject, 
                      Translator translator) {
	}

}
