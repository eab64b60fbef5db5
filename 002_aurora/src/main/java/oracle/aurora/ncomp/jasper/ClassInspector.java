package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourceClass;

/**
 * Looks at a class, made from source, in an environment.
 */
public interface ClassInspector {
    /**
     * Returns an inspector, so it can be made and initialised in one expression.
     */
    ClassInspector init(Environment env);

    void run(SourceClass c);
}
