/*
 * Checks the name lookups of the Abstract bases of XMethods, XFields and XAttributes over small
 * hand-built stubs. Methods are matched by name plus a descriptor string or a parsed XType, and
 * fields by name alone. An empty attribute set is also probed.
 */
package oracle.aurora.util.xclass;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LookupTest {

   /**
    * Shared parser for every stub's type(); the by-type test builds a second instance to show that
    * matching does not rest on sharing it.
    */
   static final Signature types = new Signature (null);

   static XMethod method (final String name, final String descriptor)
   {
      return new XMethod.Abstract () {
	 public XAttributes attributes () { return null; }
	 public XAttributes envAttributes () { return null; }
	 public int modifiers () { return 0; }
	 public String signature () { return descriptor; }
	 public String name () { return name; }
	 // Parses the descriptor on each call and rethrows a parse failure as NotKnownException with
	 // the same message.
	 public XType type ()
	 {
	    try {
	       return types.make (descriptor);
	    } catch (Signature.BadlyFormedException e) {
	       throw new NotKnownException (e.getMessage ());
	    }
	 }
	 public XClass declaring () { return null; }
	 public XType[] exceptionTypes () { return null; }
	 public XCode code () { return null; }
      };
   }

   static XMethods methods (final XMethod... all)
   {
      // Views the varargs array directly, so lookup sees the methods in the order they were
      // passed.
      return new XMethods.Abstract () {
	 public int size () { return all.length; }
	 public XMethod get (int index) { return all[index]; }
	 public XClass containing () { return null; }
      };
   }

   @Test
   void methodsAreFoundByNameAndDescriptor () throws Exception
   {
      XMethod a = method ("f", "(I)V"), b = method ("f", "(J)V"), c = method ("g", "()V");
      XMethods set = methods (a, b, c);
      assertSame (b, set.lookup ("f", "(J)V"));
      // A null descriptor matches on name only; both a and b are named f, and the first, a, is
      // returned.
      assertSame (a, set.lookup ("f", (String)null));
      assertNull (set.lookup ("f", "()V"));
      assertNull (set.lookup ("h", (String)null));
      // By type, equality is structural: a type parsed apart from the method's own still matches.
      assertSame (b, set.lookup ("f", new Signature (null).make ("(J)V")));
      assertSame (a, set.lookup ("f", (XType)null));
      // g exists, but its type ()V differs from (I)V, so nothing matches.
      assertNull (set.lookup ("g", types.make ("(I)V")));
   }

   @Test
   void fieldsAndAttributesAreFoundByName ()
   {
      // x occurs at indexes 0 and 2, so lookup must return the first.
      final String[] names = { "x", "y", "x" };
      final XField[] fields = new XField[names.length];
      for (int i = 0; i < names.length; i++) {
	 final String name = names[i];
	 fields[i] = new XField.Abstract () {
	    public XAttributes attributes () { return null; }
	    public XAttributes envAttributes () { return null; }
	    public int modifiers () { return 0; }
	    public String signature () { return "I"; }
	    public String name () { return name; }
	    public XType type () { return null; }
	    public XClass declaring () { return null; }
	 };
      }
      XFields set = new XFields.Abstract () {
	 public int size () { return fields.length; }
	 public XField get (int index) { return fields[index]; }
	 public XClass containing () { return null; }
      };
      assertSame (fields[0], set.lookup ("x"));
      assertSame (fields[1], set.lookup ("y"));
      assertNull (set.lookup ("z"));

      XAttributes none = XAttributes.Abstract.none (null);
      assertEquals (0, none.size ());
      assertNull (none.lookup ("Code"));
      // On the empty set, get throws the array exception rather than returning null as lookup
      // does.
      assertThrows (ArrayIndexOutOfBoundsException.class, () -> none.get (0));
   }
}
