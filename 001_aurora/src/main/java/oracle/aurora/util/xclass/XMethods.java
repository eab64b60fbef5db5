/*
 * An indexed set of methods with lookup by name and type.
 */
package oracle.aurora.util.xclass;

public interface XMethods
   extends XSet
{
   public XMethod get (int index);
   
   public XMethod lookup (String name, String type);
   public XMethod lookup (String name, XType type);

   
   public abstract class Abstract implements XMethods {
      /**
       * Compares descriptor strings with signature(). A null type matches on name alone and
       * returns the first overload in index order.
       */
      public XMethod lookup (String name, String type)
      {
	 for (int x = 0; x < size(); x++) {
	    XMethod method = get (x);
	    if (name.equals (method.name())
		&& (type == null || type.equals (method.signature())))
	       return method;
	 }
	 return null;
      }

      /**
       * Compares with XType.equals against type(). A null type again matches the first method with
       * that name.
       */
      public XMethod lookup (String name, XType type)
      {
	 for (int x = 0; x < size(); x++) {
	    XMethod method = get (x);
	    if (name.equals (method.name())
		&& (type == null || type.equals (method.type())))
	       return method;
	 }
	 return null;
      }
   }

}
