package oracle.aurora.util.xclass;

/**
 * The exception table of a method's code, in the order the class file gives.
 */
public interface XExceptionHandlers
   extends XSet
{
   /**
    * Order matters: the first handler whose range and class match is the one taken.
    */
   public XExceptionHandler get (int index);
}
