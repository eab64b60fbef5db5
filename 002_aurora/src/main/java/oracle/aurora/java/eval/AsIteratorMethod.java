/*
 * Base of AsIterator methods; dispatch casts found methods to this type and calls toIterator.
 */
package oracle.aurora.java.eval;

import java.util.Iterator;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

public abstract class AsIteratorMethod extends DynamicMethod {
  public abstract Iterator toIterator (Object o);
}
