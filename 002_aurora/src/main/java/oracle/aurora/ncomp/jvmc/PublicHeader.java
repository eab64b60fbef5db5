package oracle.aurora.ncomp.jvmc;

/**
 * The definitions that the clients of a translated class need, the twin of PrivateHeader; the
 * subclasses decide what goes into it, and each has a prototype that the factory clones.
 */
public class PublicHeader extends HeaderFileBuilder {
    protected PublicHeader() {}

    /**
     * Each call returns a new, empty header, so nothing is shared with the prototype it is called
     * on.
     */
    PublicHeader cloneNewPublicHeader() {
        return new PublicHeader();
    }
}
