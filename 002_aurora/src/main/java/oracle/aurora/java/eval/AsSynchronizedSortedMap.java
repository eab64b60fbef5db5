package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.SortedMap;

public class AsSynchronizedSortedMap extends AsSynchronizedMethod {

  // Specializers
  {
    // Specialized on SortedMap;
    setSpecializers(new String[]{"java.util.SortedMap"});
  }

  public AsSynchronizedSortedMap() {}
  
  public Object asSynchronized(Object object) {
    // Registered alongside the Map method; it returns Collections.synchronizedSortedMap, and a
    // non-SortedMap throws ClassCastException.
    return Collections.synchronizedSortedMap((SortedMap)object);
  }
}
