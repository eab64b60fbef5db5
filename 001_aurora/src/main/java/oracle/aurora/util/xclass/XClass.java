/*
 * A class seen as a type, adding access to its members, hierarchy and attributes. Abstract fixes
 * kind 0 and typecode 'L', builds the signature as "L" + name + ";", returns itself from toClass,
 * and bases identity on name plus domain.
 */
package oracle.aurora.util.xclass;

public interface XClass
   extends XType
{
   public String name ();
   public int modifiers ();
   public XConstants constants ();
   public XMethods methods ();
   public XFields fields ();
   public XClasses interfaces ();
   public XAttributes attributes ();
   public XAttributes envAttributes ();
   public XFinder finder ();
   public Object domain ();
   public XClass superClass ();
   public XClasses nestedClasses ();
   public XClass outerClass ();


   public abstract class Abstract
      extends XType.Abstract
      implements XClass
   {
      public char typecode ()
      {
	 return 'L';
      }

      // kind 0: class
      public int kind ()
      {
	 return 0;
      }

      public XClass toClass ()
      {
	return this;
      }

      public String signature () {
	 return 'L' + name() + ';';
      }

      /**
       * Uses the same two parts as equals, so classes that are equal also hash alike.
       */
      public int hashCode ()
      {
	 return name().hashCode() + domain().hashCode();
      }

      public boolean equals (Object other)
      {
	 boolean e;
	 if (other instanceof XClass) {
	    XClass oClass = (XClass)other;
	    // Two classes with the same name but different domains are unequal.
	    e = name().equals (oClass.name()) && domain().equals (oClass.domain());
	 } else {
	    e = false;
	 }
	 return e;
      }
   }
}
