package oracle.aurora.ncomp.jvmc;

import java.util.Enumeration;

import oracle.aurora.ncomp.java.BinaryClass;
import oracle.aurora.ncomp.java.Environment;

/*
 *  class BinaryTranslatedClass 
 *
 *  A Java BinaryTranslatedClass is a TranslatedClass where we do not have the source
 *  of the Java.
 *
 */

public class BinaryTranslatedClass extends TranslatedClass {

	private byte[] signature;
	
	public BinaryTranslatedClass(BinaryClass classDefinition, Environment env) {
		super(classDefinition);
		// The pool is wrapped here, at construction, from the binary class's own constants, so
		// translate_primary can translate it without any further setup.
		this.setJavaConstantPool(new JavaConstantPool(classDefinition.getConstants(), env));
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public byte[] getSignature() {
		return this.signature;
	}
	
	/**
	 * for maintaing a reference to the original java constant pool
	 */
	
	private JavaConstantPool javaConstantPool;
	
	/**
	 * set the java constant pool
	 */
	
	public void setJavaConstantPool(JavaConstantPool cp) {
		this.javaConstantPool = cp;
	}
	
	/**
	 * return the java constant pool
	 */
	
	public JavaConstantPool getJavaConstantPool() {
		return this.javaConstantPool;
	}
	
	/**
	 * get the binary class
	 */

	public BinaryClass getBinaryClass() {
		return (BinaryClass) this.getClassDefinition();
	}
	
	/**
	 * return an enumeration of the dependencies of a BinaryTranslatedClass
	 */
	
	public Enumeration getDependencies() {
		return this.getBinaryClass().getDependencies();
	}
	
	/**
	 * translate the BinaryTranslatedClass
	 */

    protected void translate_primary(Translator trn) {
        super.translate_primary(trn);
        // This runs after the superclass translation. It needs the pool, so it must not run after
        // releaseResources, which sets the pool to null.
        this.getJavaConstantPool().translate(trn);
    }

    /**
     * release the resources
     */
    
    public void releaseResources(Translator trn) {
        super.releaseResources(trn);
        // After this call getJavaConstantPool returns null.
        this.setJavaConstantPool(null);
    }

	private int jniMethodCount = 0;
	
	public void setJniMethodCount(int count) {
		this.jniMethodCount = count;
	}
	
	public int getJniMethodCount() {
		return this.jniMethodCount;
	}
}
