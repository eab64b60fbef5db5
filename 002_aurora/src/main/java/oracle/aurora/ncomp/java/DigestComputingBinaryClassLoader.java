package oracle.aurora.ncomp.java;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestComputingBinaryClassLoader
    extends StandardBinaryClassLoader {

    /**
     * Name of the attribute that is attached to a BinaryClass containing
     * its computed digest.
     */
    public static Identifier attribute = Identifier.lookup("jvmc digest");

    /**
     * Computes a digest for the class file while loading it.
     */
    public BinaryClass load(InputStream in0, int size) throws IOException {
	MessageDigest md = null;
	DigestInputStream in = null;
	try {
	    // If MD5 is unavailable, the class still loads, but without a digest attribute.
	    md = MessageDigest.getInstance("MD5");
	    in = new DigestInputStream(in0, md);
	} catch (NoSuchAlgorithmException ex) {
	    System.out.println("-- e: " + ex);
	    return super.load(in0, size);
	}
	
	// md.digest() is read only after super.load, so it covers the bytes read through the digest
	// stream.
	BinaryClass result = super.load(in, size);
	// The digest attribute goes in front of the existing attribute chain.
	result.setAttributes(new BinaryAttribute
			     (attribute, md.digest(), result.getAttributes()));
	if (getEnv().verbose())
	    getEnv().output("digest: " + result.getAttribute(attribute));
	return result;
    }

}
