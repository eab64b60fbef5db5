package oracle.aurora.ncomp.jvmc;

/**
 * Turns a dot-qualified name into a name of one word, joined by a separator.
 */
abstract class NameFlattener {

    /**
     * @param name The full dot-qualified name to transform
     * @param separator The target separator char replacing each dot
     */
    abstract String transform(String name, char separator);
}
