/*
 * Drives a batch run over class and package files. It parses them, collects their definitions,
 * applies the configured class and field transformers to each processed class, and generates
 * documentation only when the configuration asks for it. The configuration must be a
 * JasperConfiguration, since getJasperConfiguration casts to it. Transformers are named by the
 * keys of the Hashtables the configuration returns. The environment turns each key string into an
 * instance, which runs on one class or one field at a time.
 */
package oracle.aurora.ncomp.jasper;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javadoc.Configuration;
import oracle.aurora.ncomp.javadoc.Driver;

/** Batch class source file processor */
public class BatchClassProcessor extends Driver {

    //-----------------------------------------------------------------------------
    public BatchClassProcessor(String[] args) { this(new JasperConfiguration("BatchClassProcessor", args)); }

    public BatchClassProcessor(Configuration c) { 
	super(c); 
    }

    protected JasperConfiguration getJasperConfiguration() { 
	return (JasperConfiguration) getConfiguration(); 
    }


    //-----------------------------------------------------------------------------
    protected void processTasks() throws Error, Exception {
	// Transformers run after collectDefinitions, so every parsed class is available. They run
	// before documentation, so the documentation is produced from the classes after
	// transformation.
	parseClassFiles();
	parsePackageFiles();
	collectDefinitions();

	applyTransformers();

	generateDocumentationForPackages();
	generateDocumentationForSourceClasses();
    }

    protected void generateDocumentationForPackages() {
	if (getJasperConfiguration().genDocumentation()) {
	    super.generateDocumentationForPackages();
	}
    }

    protected void generateDocumentationForSourceClasses() {
	if (getJasperConfiguration().genDocumentation()) {
	    super.generateDocumentationForSourceClasses();
	}
    }


    //-----------------------------------------------------------------------------
    protected void applyTransformers() {
	JasperConfiguration c = getJasperConfiguration();
	// All class transformers finish over every class before any field transformer runs. Field
	// transformers therefore see any members that class transformers added.
	applyClassTransformers(c);
	applyFieldTransformers(c);
    }

    protected void applyClassTransformers(JasperConfiguration c) {
	Hashtable classTransformers = c.getClassTransformers();
	// A null or empty table skips the whole loop over classes.
	if (classTransformers != null && classTransformers.size() > 0) {
	    forEachClassApply(classTransformers);
	}
    }

    protected void applyFieldTransformers(JasperConfiguration c) {
	Hashtable fieldTransformers = c.getFieldTransformers();
	if (fieldTransformers != null && fieldTransformers.size() > 0) {
	    forEachFieldApply(fieldTransformers);
	}
    }

    // methods to override to custom-tailor the apply sequence

    protected Enumeration getProcessedClasses() {
	// Override point: a subclass can narrow or reorder the classes that both transform passes
	// visit.
	return getSourceClasses().elements();
    }

    protected void applyClassTransformer(String transformString, ClassDefinition c) {

	Environment env = getEnv();

	// look up transformer
	ClassTransformer ct = (ClassTransformer) env.newClosureInstance(transformString);

	if (getEnv().verbose()) {
	    getEnv().output("call transform: " + ct);
	}

	// run it
	ct.init(env).run((SourceClass) c);
    }

    protected void applyFieldTransformer(String transformString, FieldDefinition f) {

	Environment env = getEnv();

	// look up transformer
	FieldTransformer ct = (FieldTransformer) env.newClosureInstance(transformString);

	// run it
	ct.init(env).run((SourceField) f);
    }

    protected void forEachClassApply(Hashtable classTransformers) {

	for(Enumeration e = getProcessedClasses(); e.hasMoreElements(); ) {
	    ClassDefinition c = (ClassDefinition) e.nextElement();

	    if (getEnv().verbose()) {
		getEnv().output("call transforms for : " + c.getName());
	    }

	    // Hashtable key order is not insertion order, so the configuration does not fix the order
	    // in which transformers run on a class.
	    for(Enumeration t = classTransformers.keys(); t.hasMoreElements(); ) {
		applyClassTransformer((String) t.nextElement(), c);
	    }
	}
    }

    protected void forEachFieldApply(Hashtable fieldTransformers) {
	for(Enumeration e = getProcessedClasses(); e.hasMoreElements(); ) {
	    ClassDefinition c = (ClassDefinition) e.nextElement();

	    // Walks the class's linked member list through getNextField. Every entry, whatever its
	    // kind, is handed to each field transformer.
	    for(FieldDefinition f = c.getFirstField(); f != null; f = f.getNextField()) {
		for(Enumeration t = fieldTransformers.keys(); t.hasMoreElements(); ) {
		    applyFieldTransformer((String) t.nextElement(), f);
		}
	    }
	}
    }

}
