/*
 * Chosen by Configuration when docType is FullHTML; both shouldDocument checks answer true for
 * every class and field.
 */
package oracle.aurora.ncomp.javadoc;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;

public class FullHTMLDocumentationGenerator extends HTMLDocumentationGenerator {
    boolean shouldDocument(ClassDefinition cls) { return true; }
    boolean shouldDocument(FieldDefinition fld) { return true; }
}
