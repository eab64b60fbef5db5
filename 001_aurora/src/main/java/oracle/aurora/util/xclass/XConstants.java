package oracle.aurora.util.xclass;

/**
 * A constant pool, indexed as the class file indexes it.
 */
public interface XConstants
   extends XSet
{
   /**
    * As in the class file, index 0 and the slot after a long or double name no entry.
    */
   public XConstant get (int index);
}
