package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.Map;

public class AsSynchronizedMap extends AsSynchronizedMethod {

  // Specializers
  {
    // Specialized on Map;
    setSpecializers(new String[]{"java.util.Map"});
  }

  public AsSynchronizedMap() {}
  
  public Object asSynchronized(Object object) {
    // Returns Collections.synchronizedMap over the argument; a non-Map throws ClassCastException.
    return Collections.synchronizedMap((Map)object);
  }
}
