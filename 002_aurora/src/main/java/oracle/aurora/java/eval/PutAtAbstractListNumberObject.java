/*
 * putAt method for a list indexed by a number: it replaces the element at the number's int value
 * with the third argument and returns that argument.
 */
package oracle.aurora.java.eval;

import java.util.AbstractList;

public
class PutAtAbstractListNumberObject
  extends PutAtMethod
{
  public
  PutAtAbstractListNumberObject()
  {
    super();

    setSpecializers( new String[] { "java.util.AbstractList", "java.lang.Number", "java.lang.Object" } );
  }

  public
  Object
  doPutAt( Object arg0, Object arg1, Object arg2 )
  {
    AbstractList newarg0 = (AbstractList)arg0;
    java.lang.Number newarg1 = (java.lang.Number)arg1;
    java.lang.Object newarg2 = (java.lang.Object)arg2;

                      if (State.DEBUG){
                        System.out.println("-- PutAt java.util.List");
                      }

                      // intValue truncates the index, so 2.7 sets element 2. An out-of-range index
                      // raises the list's own exception.
                      newarg0.set(newarg1.intValue(), newarg2);
                      return newarg2;
    
  }
    
}
