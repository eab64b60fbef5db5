/*
 * A field member. Abstract answers false to isMethod.
 */
package oracle.aurora.util.xclass;

public interface XField
   extends XMember
{

   public abstract class Abstract
      extends XMember.Abstract
      implements XField
   {
      public boolean isMethod ()
      {
	 return false;
      }
   }
}
