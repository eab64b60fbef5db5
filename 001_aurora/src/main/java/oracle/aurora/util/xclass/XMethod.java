/*
 * A method member that also exposes its exception types and code. Abstract answers true to
 * isMethod.
 */
package oracle.aurora.util.xclass;

public interface XMethod
   extends XMember
{

   public XType[] exceptionTypes ();   
   public XCode code ();


   public abstract class Abstract
      extends XMember.Abstract
      implements XMethod
   {
      public boolean isMethod ()
      {
	 return true;
      }
   }
}
