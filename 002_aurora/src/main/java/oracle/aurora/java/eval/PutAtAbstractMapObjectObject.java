/*
 * putAt method for a map: it stores the third argument under the second as key and returns the
 * stored value, not any earlier mapping.
 */
package oracle.aurora.java.eval;

import java.util.AbstractMap;

public
class PutAtAbstractMapObjectObject
  extends PutAtMethod
{
  public
  PutAtAbstractMapObjectObject()
  {
    super();
    setSpecializers( new String[] { "java.util.AbstractMap", "java.lang.Object", "java.lang.Object" } );
  }

  public
  Object
  doPutAt( Object arg0, Object arg1, Object arg2 )
  {
    AbstractMap newarg0 = (AbstractMap)arg0;
    java.lang.Object newarg1 = (java.lang.Object)arg1;
    java.lang.Object newarg2 = (java.lang.Object)arg2;

                      if (State.DEBUG){
                        System.out.println("-- PutAt java.util.AbstractMap");
                      }

    newarg0.put(newarg1, newarg2);
    return newarg2;
  }

}
