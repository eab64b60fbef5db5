/*
 * An indexed set of fields.
 */
package oracle.aurora.util.xclass;

public interface XFields
   extends XSet
{
   public XField get (int index);
   
   public XField lookup (String name);

   abstract class Abstract implements XFields {
      /**
       * A linear scan that returns the first field with this name, or null if none matches.
       */
      public XField lookup (String name)
      {
	 for (int x = 0; x < size(); x++) {
	    XField field = get (x);
	    if (name.equals (field.name()))
	       return field;
	 }
	 return null;
      }
   }

}
