/*
 * Computes the MD5 digest of a file or stream and returns it as lowercase hex between a prefix and
 * a suffix; the command-line entry prints the result for one file.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class MD5 {

    public static void main(String[] args) {
        // The arguments are the file name, then an optional prefix and an optional suffix, which
        // default to empty.
        String inputName = args[0];                       // (1)
        String prefix = args.length > 1 ? args[1] : "";   // (2) optional
        String suffix = args.length > 2 ? args[2] : "";   // (3) optional
        String md5Digest = digest(inputName, prefix, suffix);
        System.out.println(md5Digest);
    }

    public static String digest(String fileName, String prefix, String suffix)  {
        // This timestamp string is returned if opening or reading the file throws, since the
        // exception is swallowed.
        String answer = prefix + "timestamp_nf_" + System.currentTimeMillis() + suffix;
        InputStream fis; 
        try {
            fis = new FileInputStream(fileName);
            answer = digest(fis, prefix, suffix);
        } catch (Exception e) {}
         return answer;
    }

    public static String digest(InputStream fis, String prefix, String suffix) {
        long sec = System.currentTimeMillis();
        String answer = "timestamp_na_" + sec;
        DigestInputStream dis = null;
        try {
            byte buffer[] = new byte[1024];
            // DigestInputStream updates the digest with every byte read, so reading the stream to
            // its end is enough to compute the digest.
            dis = new DigestInputStream(new BufferedInputStream(fis), MessageDigest.getInstance("MD5"));
     
            while (dis.read(buffer) > 0);
        } catch (Exception e) {
        }
        byte[] digest = dis.getMessageDigest().digest();
        long time = System.currentTimeMillis() - sec;
        StringBuffer brutBuff = new StringBuffer(32);
        int digestlen = digest.length;
        // The 16-byte MD5 digest becomes 32 hex characters.
        for(int i = 0; i < digestlen; i++){
            byteToHexDigit(digest[i], brutBuff);
        }
        String hexDigest = brutBuff.toString();
        return prefix + hexDigest + suffix;
    }

    // Convert a byte to two hex digits

    public static void byteToHexDigit(byte b, StringBuffer buf){
        char c;
        // Masking after the shift removes sign extension. For example, byte 0xAB (-85) gives high
        // nibble 10, written 'a', and low nibble 11, written 'b'.
        c = (char) ((b >> 4) & 0xf);
        if (c > 9)
            c = (char) ((c - 10) + 'a');
        else
            c = (char) (c + '0');
        buf.append(c);
        c = (char) (b & 0xf);
        if (c > 9)
            c = (char) ((c - 10) + 'a');
        else
            c = (char) (c + '0');
        buf.append(c);
    }
}
