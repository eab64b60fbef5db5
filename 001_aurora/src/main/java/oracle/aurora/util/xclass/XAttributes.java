/*
 * An indexed collection of attributes that can be searched by name, built on XSet. Abstract
 * supplies a linear name lookup, and none builds an empty set tied to a given class.
 */
package oracle.aurora.util.xclass;

public interface XAttributes
   extends XSet
{
   public XAttribute get (int index);
   public XAttribute lookup (String name);

   public abstract class Abstract implements XAttributes {
      /**
       * Returns the first attribute whose name matches, or null. A null name throws
       * NullPointerException when equals is called.
       */
      public XAttribute lookup (String name)
      {
	 for (int x = 0; x < size(); x++) {
	    XAttribute a = get (x);
	    if (name.equals (a.name()))
	       return a;
	 }
	 return null;
      }

      /**
       * Each call creates a new empty set. get always throws because there is no valid index.
       */
      public static XAttributes none(final XClass c)
      {
	 XAttributes attrs = new XAttributes.Abstract () {
	   public int size () { return 0; }
	   public XAttribute get (int index)
	   {
	      throw new ArrayIndexOutOfBoundsException ();
	   }
	   public XClass containing () { return c; }
	};
	 return attrs;
      }
      static private XAttributes none_;
   }
}
