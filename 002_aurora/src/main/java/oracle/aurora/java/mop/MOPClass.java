/*
 * Supplies class lookups through a shared ByteArrayClassLoader, and turns a Class plus a value
 * into a tree Expression. The loader lives in one static field, and forName reads it through
 * getByteArrayClassLoader, so a loader set with setByteArrayClassLoader before the first lookup is
 * the one used. makeConstantForm unboxes wrapper values into typed literal nodes for primitive
 * classes and wraps everything else in an ObjectExpression.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.jasper.ByteArrayClassLoader;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;
import oracle.aurora.ncomp.tree.Syntax;

public class MOPClass
{
  /**
   * Read once when the class is initialized; "true" in the mop.debug system property, in any
   * letter case, turns on the console traces in this package.
   */
  public static final boolean DEBUG =
    System.getProperty( "mop.debug", "false" ).equalsIgnoreCase("true");

  public static ByteArrayClassLoader byteArrayClassLoader = null;

  public static void setByteArrayClassLoader(ByteArrayClassLoader byteArrayClassLoader) {
    MOPClass.byteArrayClassLoader = byteArrayClassLoader;
  }

  /**
   * Creates the loader on first request; passing null to the setter makes the next call build a
   * new one.
   */
  public static ByteArrayClassLoader getByteArrayClassLoader() {
      if (byteArrayClassLoader == null) {
          byteArrayClassLoader = computeByteArrayClassLoader();
      }
      return byteArrayClassLoader;
  }

  public static ByteArrayClassLoader computeByteArrayClassLoader() {
    return new ByteArrayClassLoader();
  }

  public static Class forName(String name) throws ClassNotFoundException {
    Class cls = null;
    ByteArrayClassLoader loader = MOPClass.getByteArrayClassLoader();
    try {
        // Tries the shared loader first, initializing the class. If that throws, the plain
        // Class.forName below looks the name up with this class's own loader and throws
        // ClassNotFoundException itself when that also fails.
        cls = Class.forName(name, true, loader);
    } catch(Exception e) { /* ignore while trying */};
    if (cls == null)
        cls = Class.forName(name);
    if (cls == null)
	throw new ClassNotFoundException(name);
    return cls;
  }

  /**
   * For a primitive cls, val must be the matching wrapper, for example an Integer for int.class,
   * or the cast throws ClassCastException; void and non-primitive classes keep val as it is inside
   * an ObjectExpression.
   */
  public static Expression makeConstantForm(Class cls, Object val)
    //cls: Class object representing int, Integer,...
  {
    //special cases first
    if (cls.isPrimitive())
      {
	if (cls == void.class) {
	    if(DEBUG) System.out.println("-- warning: void tupe expression value " + val);
	    //keep it anyway
	    return new ObjectExpression(0, cls, val);
	}
	else if(cls == (Boolean.TYPE)) return Syntax.make(((Boolean)val).booleanValue());
	else if(cls == (Byte.TYPE))    return Syntax.make(((Byte)val).byteValue());
	else if(cls == (Character.TYPE)) return Syntax.make(((Character)val).charValue());
	else if(cls ==(Short.TYPE))    return Syntax.make(((Short)val).shortValue());
	else if(cls ==(Integer.TYPE))  return Syntax.make(((Integer)val).intValue());
	else if(cls ==(Float.TYPE))    return Syntax.make(((Float)val).floatValue());
        else if (cls == (Long.TYPE)) {
	    if(DEBUG) System.out.println("-- type hash: " + cls.hashCode());
	    if(DEBUG) System.out.println("-- val class hash: " + val.getClass().hashCode());
	    return Syntax.make(((Long)val).longValue());
	}
	else if (cls == (Double.TYPE)) return Syntax.make(((Double)val).doubleValue());
      }
    else if(cls.isArray())
	if(DEBUG) System.out.println("-- makeConstantForm isArray: not yet supported " + val);

    //default - for objec types
    return new ObjectExpression(0, cls, val);
}

}
