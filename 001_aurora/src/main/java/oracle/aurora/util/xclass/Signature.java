/*
 * Turns JVM type descriptors into XType objects and back into descriptor strings. make caches each
 * result under the full descriptor string; on a miss a fresh Parser walks the string with a cursor
 * and recurses through parseOne into the method, class, array and primitive forms. Each class name
 * goes through makeClass, which asks the XFinder, caches the answer and falls back to an unbound
 * placeholder when the class is not found. toSignature walks an XType by its kind number to
 * rebuild a descriptor. Both caches belong to the Signature instance, so calls on the same
 * instance share them.
 */
package oracle.aurora.util.xclass;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Signature {

   /**
    * Never null after construction, because the constructor installs a default that throws
    * ClassNotFoundException for every name.
    */
   private XFinder finder;
   /**
    * Keyed by the whole descriptor string. The put happens only after a successful parse, so a
    * malformed descriptor is never cached and fails again on every call.
    */
   private Map typeCache = new HashMap();
   /**
    * Keyed by the class name found between 'L' and ';'. It holds both found and unbound classes,
    * so a name that failed once stays unbound for the life of this instance.
    */
   private Map classCache = new HashMap();
   
   /**
    * With a null finder every class lookup fails, so every class in a parsed descriptor becomes an
    * unbound placeholder.
    */
   public Signature (XFinder finder)
   {
      if (finder == null)
	 finder = new XFinder () { 
	    public XClass find (String name) throws ClassNotFoundException {
	       throw new ClassNotFoundException (name);
	    }
	 };
      this.finder = finder;
   }

   /**
    * Repeated calls with an equal string return the same object. For example, a second make("[I")
    * skips parsing and returns the cached array type.
    */
   public XType make (String signature)
      throws BadlyFormedException
   {
      XType type = (XType)typeCache.get (signature);
      if (type == null) {
	 Parser p = new Parser (signature);
	 type = p.parse();
	 typeCache.put (signature, type);
      }
      return type;
   }

   /**
    * A ClassNotFoundException from the finder is absorbed here and replaced by an unbound class,
    * so callers never see a lookup failure.
    */
   public XClass makeClass (String className)
   {
      XClass clazz = (XClass)classCache.get (className);
      if (clazz == null) {
	 try {
	    clazz = finder.find (className);
	 } catch (ClassNotFoundException ex) {
	    clazz = mkUnbound (className);
	 }
	 classCache.put (className, clazz);
      }
      return clazz;
   }


   /**
    * Builds a class that only knows its name. kind, typecode and signature come from
    * XClass.Abstract, so descriptor rebuilding still works, while every other accessor throws
    * NotKnownException naming the class.
    */
   XClass mkUnbound (String name)
   {
      // The parameter is copied into a final local so that the anonymous class can capture it.
      final String finalName = name;
      XClass xclass = new XClass.Abstract () {
	 public String name () { return finalName; }
	 public int modifiers () { NYI(); return 0; }
	 public XConstants constants () { NYI(); return null; }
	 public XMethods methods () { NYI(); return null; }
	 public XFields fields () { NYI(); return null; }
	 public XClasses interfaces () { NYI(); return null; }
	 public XAttributes attributes () { NYI(); return null; }
	 public XAttributes envAttributes () { NYI(); return null; }
	 public XFinder finder () { NYI(); return null; }
	 public Object domain () { NYI(); return null; }
	 public XClass superClass () { NYI(); return null; }
	 public XClasses nestedClasses () { NYI(); return null; }
	 public XClass outerClass () { NYI(); return null; }
	 void NYI () { throw new NotKnownException ("class " + name () + " was not found "); }
      };
      return xclass;
   }
      
   /**
    * A one-shot cursor over a single descriptor. next starts at 0, and each parseX method consumes
    * exactly its own text and leaves next just past it.
    */
   class Parser {

      final String descriptor;
      int next;

      Parser (String descriptor)
      {
	 this.descriptor = descriptor;
      }

      XType parse () throws BadlyFormedException
      {
	 XType type = parseOne ();
	 if (! atEnd())
	    throwBad ("there are trailing characters");
	 return type;
      }

      /**
       * Dispatches on the first character; anything not '(', 'L' or '[' must be a
       * one-character primitive code.
       */
      XType parseOne () throws BadlyFormedException
      {
	 XType type;
	 // An empty descriptor ends up here, and so do "[" with no element type and "(I)" with no
	 // return type.
	 if (atEnd())
	    throwBad ("a type is missing at the end");
	 switch (descriptor.charAt (next)) {
	 case '(': type = parseMethod ();    break;
	 case 'L': type = parseClass ();     break;
	 case '[': type = parseArray ();     break;
	 default:  type = parsePrimitive (); break;
	 }
	 return type;
      }

      XType parseClass () throws BadlyFormedException
      {
	 int semi = descriptor.indexOf (';', next);
	 if (semi < 0)
	    throwBad ("Class name does not end in ';'");
	 String className = descriptor.substring (next + 1, semi);
	 XType xclass = makeClass (className);
	 next = semi + 1;
	 return xclass;
      }

      XType parseArray ()  throws BadlyFormedException
      {
	 int dim = 0;
	 final int beg = next;
	 while (! atEnd() && descriptor.charAt (next) == '[') {
	    dim++;
	    next++;
	 }
	 final int finalDim = dim;

	 final XType elem = parseOne ();

	 final int end = next;
	 XType type = new XType.Abstract () {
	    // kind 1: array
	    public int kind() { return 1; }
	    public int dim() { return finalDim; }
	    public XType elementType() { return elem; }
	    public char typecode() { return '['; }
	    // beg and end are captured when parsing is done, so the signature is the exact slice of
	    // the input.
	    public String signature() { return descriptor.substring (beg, end); }
	 };
	 return type;
      }

      XType parseMethod () throws BadlyFormedException
      {
	 final int beg = next;
	 next++;
	 Vector params = new Vector();
	 // Each pass parses one parameter. The loop stops at ')' or at the end of the string, and the
	 // next check tells those two cases apart.
	 while (! atEnd() && descriptor.charAt (next) != ')') {
	    XType param = parseOne ();
	    // A parameter of kind 3 means another '(' opened inside the list, which this parser
	    // rejects.
	    if (param.kind() == 3)
	       throwBad ("nested '('");
	    params.add (param);
	 }
	 if (atEnd())
	    throwBad ("unterminated '(' ");
	 // Skips the ')' before reading the return type; a missing return type fails in parseOne.
	 next++;	 

	 final XType rType = parseOne();


	 final XType[] paramTypes = new XType[params.size()];
	 params.toArray (paramTypes);

	 final int end = next;
	 XType type = new XType.Abstract () {
	    // kind 3: method
	    public int kind() { return 3; }
	    public XType returnType() { return rType; }
	    public XType[] parameterTypes() { return paramTypes; }
	    public char typecode() { return '('; }
	    // Method types carry no attributes, so an empty set with no containing class is returned.
	    public XAttributes attributes() { return XAttributes.Abstract.none (null); }
	    public String signature() { return descriptor.substring (beg, end); }
	 };
	 return type;
      }

      /**
       * Accepts only the nine listed letters. For example, "X" fails with "'X' is not a type", and
       * so does a stray ')' that reaches parseOne.
       */
      XType parsePrimitive () throws BadlyFormedException
      {
	 final int beg = next;
	 final char tc = descriptor.charAt (next);
	 if ("BCDFIJSZV".indexOf (tc) < 0)
	    throwBad ("'" + tc + "' is not a type");
	 next++;
	 XType type = new XType.Abstract () {
	    // kind 2: primitive
	    public int kind() { return 2; }
	    public char typecode() { return tc; }
	    public String signature() { return descriptor.substring (beg, beg + 1); }
	 };
	 return type;
      }

      boolean atEnd ()
      {
	 return next >= descriptor.length ();
      }
      
      void throwBad (String why) throws BadlyFormedException
      {
	 throw new BadlyFormedException (descriptor, why);
      }
   }

   /**
    * The message embeds both the descriptor and the reason, for example "signature II is badly
    * formed because there are trailing characters".
    */
   public static class BadlyFormedException extends Exception {
      BadlyFormedException (String descriptor, String why)
      {
	 super ("signature " + descriptor + " is badly formed because " + why);
      }
   }

   public static String toSignature (XType xtype)
   {
      StringBuffer buf = new StringBuffer ();
      toSignature (xtype, buf);
      return buf.toString ();
   }

   /**
    * Kind 0 takes its name from toClass(), so an unbound class still works because its name()
    * answers. The default branch covers primitives (kind 2) by writing their single typecode.
    */
   static void toSignature (XType type, StringBuffer buf)
   {
      switch (type.kind()) {
	 case 0: { // class
	    buf.append ('L').append (type.toClass().name()).append (';');
	    break;
	 }
	 case 1: { // array
	    for (int x = 0; x < type.dim(); x++)
	       buf.append ('[');
	    toSignature (type.elementType(), buf);
	    break;
	 }
	 case 3: { // method
	    buf.append ('(');
	    XType[] params = type.parameterTypes();
	    for (int xParam = 0; xParam < params.length; xParam++)
	       toSignature (params[xParam], buf);
	    buf.append (')');
	    toSignature (type.returnType(), buf);
	    break;
	 }
	 default: {
	    buf.append (type.typecode());
	    break;
	 }
      }
   }

   /**
    * Parses argv[0] with no finder, so every class is unbound, and prints the rebuilt descriptor.
    * A malformed input prints the stack trace instead.
    */
   public static void main (String[] argv)
   {
      Signature s = new Signature (null);
      try {
	 XType t = s.make (argv[0]);
	 System.out.println ("type: " + toSignature (t));
      } catch (Signature.BadlyFormedException bex) {
	 bex.printStackTrace ();
      }
   }
}
