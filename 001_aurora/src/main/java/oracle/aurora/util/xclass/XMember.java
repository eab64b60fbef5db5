package oracle.aurora.util.xclass;

/**
 * A field or a method of a class.
 */
public interface XMember
{
   public XAttributes attributes ();
   public XAttributes envAttributes ();
   public int modifiers ();
   public String signature ();
   public String name ();
   public XType type ();
   public XClass declaring ();
   public String declaringName ();
   public boolean isMethod ();


   /**
    * Shared base of fields and methods: the declaring class's name comes from the class.
    */
   public abstract class Abstract implements XMember {
      /**
       * Subclasses need only give declaring(), which must not be null here.
       */
      public String declaringName ()
      {
	 return declaring().name();
      }
   }
}
