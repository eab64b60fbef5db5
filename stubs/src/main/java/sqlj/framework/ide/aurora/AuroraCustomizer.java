package sqlj.framework.ide.aurora;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Stand-in for the SQLJ runtime's profile customizer, which loadjava calls inside the database on
 * each *_SJProfile*.ser resource before storing it. The real one rewrites the serialized profile
 * with the database's own customization, which nothing here reads; this one checks that the bytes
 * are a serialized Java object stream and keeps them as they are.
 */
public class AuroraCustomizer {
  public static byte[] customize(String profileName, byte[] ser, int ownerNumber)
       throws IOException {
    try {
      new ObjectInputStream(new ByteArrayInputStream(ser)).close();
    }
    catch (IOException ex) {
      throw new IOException(profileName + " is not a serialized profile", ex);
    }
    return ser;
  }
}
