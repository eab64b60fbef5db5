package oracle.aurora.ncomp.jasper;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.javac.SourceField;

/**
 * Looks at a member of a class, a field or a method, made from source, in an environment.
 */
public interface FieldInspector {
    /**
     * Returns an inspector, so it can be made and initialised in one expression.
     */
    FieldInspector init(Environment env);

    void run(SourceField f);
}
