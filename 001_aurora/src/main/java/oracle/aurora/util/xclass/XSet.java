package oracle.aurora.util.xclass;

/**
 * Common base of the indexed sets of the X plane: a size, and the class that holds the set.
 */
public interface XSet
{
   /**
    * Entries are taken by index through each subinterface's get.
    */
   public int size ();
   public XClass containing ();
}
