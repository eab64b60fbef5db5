/*
 * An indexed set of classes, each got by its position.
 */
package oracle.aurora.util.xclass;

public interface XClasses
   extends XSet
{
   public XClass get (int index);
}
