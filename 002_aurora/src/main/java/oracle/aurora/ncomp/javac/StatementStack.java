/*
 * Growable array that collects Statements in order and flattens them. A single push drops nulls
 * and replaces a splicer compound with its own statements. toArray returns the result. There is no
 * pop; elements are only appended.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Statement;

/*
** Minimal stack implementation for Statements.
*/

public class StatementStack
{

  private Statement[] elementData;
  private int elementCount;

  public StatementStack(int size)
  {
    // Capacity is at least 1, so the doubling in grow() can never stay at zero.
    elementData = new Statement[size > 0 ? size : 1];
  }

  public final int size()
  {
    return elementCount;
  }

  private void grow()
  {
    grow(elementData.length);
  }

  /**
   * Copies only the first elementCount slots into the larger array.
   */
  private void grow(int addlen)
  {
      Statement[] newdata = elementData;
      elementData = new Statement[elementData.length + addlen];
      System.arraycopy(newdata, 0, elementData, 0, elementCount);
  }

  public Statement[] toArray()
  {
    // When full, the backing array itself is returned, so writes to it by the caller change the
    // stack.
    if (elementData.length == elementCount)
      return elementData;
    Statement items[] = new Statement[elementCount];
    System.arraycopy(elementData, 0, items, 0, elementCount);
    return items;
  }

  public StatementStack push(Statement s)
  {
    if (s == null)                             // drop null slots
      return this;
    if (s.isSplicer()) {			// splice in compound-statements
      // Recurses through the array overload, which does not filter nested nulls or splicers.
      push(((CompoundStatement )s).getStatements());
      return this;
    }
    if (elementCount >= elementData.length)
      grow();
    elementData[elementCount++] = s;
    return this;
  }

  public StatementStack push(Statement s[])
  {
    if (s != null) {
      // Grows by exactly the shortfall. For example, 3 held, capacity 4, 5 pushed gives count 4
      // and a capacity of 8.
      int count = elementCount + s.length - elementData.length;
      if (count > 0)
      	grow(count);
      System.arraycopy(s, 0, elementData, elementCount, s.length);
      elementCount += s.length;
    }
    return this;
  }

  public StatementStack push(StatementStack s)
  {
    return push(s.toArray());
  }

  /**
   * Appends size null slots; push(3) adds three nulls.
   */
  public StatementStack push(int size)
  {
    return push(new Statement[size]);
  }

  public String toString(String sep)
  {
    Statement items[] = toArray();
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
