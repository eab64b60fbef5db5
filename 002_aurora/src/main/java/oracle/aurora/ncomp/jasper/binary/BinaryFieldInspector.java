package oracle.aurora.ncomp.jasper.binary;

import oracle.aurora.ncomp.java.BinaryField;
import oracle.aurora.ncomp.java.Environment;

/**
 * Looks at a member of a class, a field or a method, loaded from its class file, in an
 * environment.
 */
public interface BinaryFieldInspector {
    /**
     * Returns an inspector, so it can be made and initialised in one expression.
     */
    BinaryFieldInspector init(Environment env);

    void run(BinaryField f);
}
