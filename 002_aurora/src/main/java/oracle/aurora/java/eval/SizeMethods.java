/*
 * Registers twelve size methods with Size. The initialized flag, set only after all twelve are
 * added, makes any later init call return at once. main runs just the registration.
 */
package oracle.aurora.java.eval;

class SizeMethods {
  static boolean initialized = false;

  static void init() {
    if (initialized) return;
    Size.add(new SizeObject());
    Size.add(new Sizebyte__());
    Size.add(new Sizechar__());
    Size.add(new Sizedouble__());
    Size.add(new Sizefloat__());
    Size.add(new Sizeint__());
    Size.add(new Sizelong__());
    Size.add(new Sizeshort__());
    Size.add(new SizeObject__());
    Size.add(new SizeString());
    Size.add(new SizeCollection());
    Size.add(new SizeMap());
    initialized = true;
  }
  public static void main(String[] args) {init();}
}
