/*
 * Checks IOCopy's conversions: Latin-1 bytes are decoded and re-encoded as UTF-8, bytes that are
 * invalid in the chosen encoding raise an error beginning with the file name, an unknown encoding
 * name raises an error, and toBuffered passes null through.
 */
package oracle.aurora.util;

import static java.nio.charset.StandardCharsets.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import org.junit.jupiter.api.Test;

class IOCopyTest {

   @Test
   void reencodesSourcesAndRejectsBytesOutsideTheEncoding () throws IOException
   {
      byte[] latin = "class Café {}".getBytes (ISO_8859_1);
      assertArrayEquals ("class Café {}".getBytes (UTF_8),
                         new IOCopy ("UTF8").toEncoded (new IOCopy ("ISO-8859-1").toReader (latin, "Cafe.java")));
      // The Latin-1 é is a lone byte that is not valid UTF-8, so decoding it fails.
      assertTrue (assertThrows (IOException.class, () -> new IOCopy ("UTF8").toReader (latin, "Cafe.java"))
                  .getMessage ().startsWith ("Cafe.java"));
      assertThrows (IOException.class, () -> new IOCopy ("no-such-encoding").toReader (new byte[0], "x"));
      assertNull (new IOCopy ().toBuffered (null));
   }
}
