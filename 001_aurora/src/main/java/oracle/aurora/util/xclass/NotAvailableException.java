package oracle.aurora.util.xclass;

/**
 * Thrown by an X plane member that an implementation does not offer.
 */
public class NotAvailableException extends RuntimeException
{
   /**
    * Unchecked, so X plane members need not declare it.
    */
   public NotAvailableException (String message)
   {
      super (message);
   }
}
