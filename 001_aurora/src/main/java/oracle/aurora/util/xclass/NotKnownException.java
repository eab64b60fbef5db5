package oracle.aurora.util.xclass;

/**
 * Thrown where the X plane cannot answer: a class that was not found, or a bad descriptor.
 */
public class NotKnownException extends RuntimeException
{
   /**
    * Unchecked, so X plane callers need not declare it.
    */
   public NotKnownException (String message)
   {
      super (message);
   }
}
