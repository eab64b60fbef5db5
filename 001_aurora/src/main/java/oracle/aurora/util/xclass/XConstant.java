/*
 * A constant-pool entry offering typed views of its value. Abstract derives toClass from toType.
 */
package oracle.aurora.util.xclass;

public interface XConstant
{
   public int kind ();
   public XConstants pool ();
   public int index ();
   public XType toType ();
   /**
    * Return the type as an XClass IF it is a class.
    */
   public XClass toClass ();
   public XMethod toMethod ();
   public XField toField ();
   public String getString ();
   public String signature ();
   public long toLong ();
   public double toDouble ();


   public abstract class Abstract implements XConstant {
      public XClass toClass ()
      {
	 XType t = toType ();
	 // Returns null when the type is not a class, such as an array or a primitive.
	 return t instanceof XClass ? (XClass)t : null;
      }
   }
}
