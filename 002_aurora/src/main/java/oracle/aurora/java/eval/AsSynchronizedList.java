package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.List;

public class AsSynchronizedList extends AsSynchronizedMethod {

  // Specializers
  {
    // Specialized on List;
    setSpecializers(new String[]{"java.util.List"});
  }

  public AsSynchronizedList() {}
  
  public Object asSynchronized(Object object) {
    // Returns Collections.synchronizedList over the argument; a non-List throws
    // ClassCastException.
    return Collections.synchronizedList((List)object);
  }
}
