package oracle.aurora.ncomp.jasper.binary;

import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.Environment;

/**
 * Looks at a class, loaded from its class file, in an environment.
 */
public interface BinaryClassInspector {
    /**
     * Returns an inspector, so it can be made and initialised in one expression.
     */
    BinaryClassInspector init(Environment env);

    void run(BinaryClass c);
}
