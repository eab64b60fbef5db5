package oracle.aurora.util.xclass;

/**
 * The contents of a method's Code attribute.
 */
public interface XCode
{
   public XBytes bytecodes ();
   /**
    * Counted in slots, where a long or double takes two.
    */
   public int maxStack ();
   public int maxLocals ();
   public XExceptionHandlers exceptionHandlers ();
   public XAttributes attributes ();
}
