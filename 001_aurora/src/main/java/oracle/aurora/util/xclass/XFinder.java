package oracle.aurora.util.xclass;

/**
 * Finds a class by its internal name, such as "java/lang/String".
 */
public interface XFinder
{
   /**
    * The name is in slash form, as Type.getClassName gives it.
    */
   public XClass find (String name) throws ClassNotFoundException;
}
