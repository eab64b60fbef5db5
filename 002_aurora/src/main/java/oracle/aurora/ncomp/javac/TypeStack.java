/*
 * Growable array of Types that only appends; toArray returns the types in push order, and nulls
 * are kept.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.Type;

/*
** Minimal stack implementation for types.
*/

public class TypeStack
{

  private Type[] elementData;
  private int elementCount;

  public TypeStack(int size)
  {
    // Capacity is at least 1, so the doubling in grow() always adds room.
    elementData = new Type[size > 0 ? size : 1];
  }

  public final int size()
  {
    return elementCount;
  }

  private void grow()
  {
    grow(elementData.length);
  }

  private void grow(int addlen)
  {
      Type[] newdata = elementData;
      elementData = new Type[elementData.length + addlen];
      System.arraycopy(newdata, 0, elementData, 0, elementCount);
  }

  public Type[] toArray()
  {
    // When full, the backing array itself is returned and is shared with the stack.
    if (elementData.length == elementCount)
      return elementData;
    Type items[] = new Type[elementCount];
    System.arraycopy(elementData, 0, items, 0, elementCount);
    return items;
  }

  public TypeStack push(Type s)
  {
    if (elementCount >= elementData.length)
      grow();
    elementData[elementCount++] = s;
    return this;
  }

  public TypeStack push(Type s[])
  {
    if (s != null) {
      // Grows by exactly the shortfall needed to hold the whole array.
      int count = elementCount + s.length - elementData.length;
      if (count > 0)
      	grow(count);
      System.arraycopy(s, 0, elementData, elementCount, s.length);
      elementCount += s.length;
    }
    return this;
  }

  public TypeStack push(TypeStack s)
  {
    return push(s.toArray());
  }

  public TypeStack push(int size)
  {
    // Appends size null entries.
    return push(new Type[size]);
  }

  public String toString(String sep)
  {
    Type items[] = toArray();
    String s = "";
    // Joins the elements with sep; a null element prints as "null".
    for (int i = 0; i < items.length; i++)
    	if (i == 0)
    	  s += items[i];
    	else
    	  s += sep + items[i];
    return s;
  }

}
