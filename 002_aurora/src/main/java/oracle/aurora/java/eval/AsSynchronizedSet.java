package oracle.aurora.java.eval;

import java.util.Collections;
import java.util.Set;

public class AsSynchronizedSet extends AsSynchronizedMethod {

  // Specializers
  {
    // Specialized on Set;
    setSpecializers(new String[]{"java.util.Set"});
  }

  public AsSynchronizedSet() {}
  
  public Object asSynchronized(Object object) {
    // Returns Collections.synchronizedSet over the argument; a non-Set throws ClassCastException.
    return Collections.synchronizedSet((Set)object);
  }
}
