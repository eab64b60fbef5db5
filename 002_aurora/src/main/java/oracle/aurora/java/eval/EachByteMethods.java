/*
 * Registers the four eachByte methods with EachByte once.
 */
package oracle.aurora.java.eval;

class EachByteMethods  {
  static boolean initialized = false;

  static void init() {
    // The flag makes repeat calls do nothing; it is set only after all four adds finish.
    if (initialized) return;

    EachByte.add(new EachByteObjectObject());
    EachByte.add(new EachByteFileCallable());
    EachByte.add(new EachByteInputStreamCallable());    
    EachByte.add(new EachByteURLCallable());    
    initialized = true;
  }

  public static void main(String[] args) {
    init();
  }
}
