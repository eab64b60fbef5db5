package oracle.aurora.util.xclass;

/**
 * One entry of an exception table: the covered range [startPc, endPc), the handler's start and
 * the class it catches.
 */
public interface XExceptionHandler
{
   /**
    * Byte offsets into XCode.bytecodes().
    */
   public int startPc ();
   public int endPc ();
   public int handlerPc ();
   public XClass exceptionClass ();
}
