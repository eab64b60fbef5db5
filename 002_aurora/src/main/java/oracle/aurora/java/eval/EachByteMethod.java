package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;

/**
 * Base type for eachByte methods, each taking a byte source and a closure.
 */
public abstract class EachByteMethod extends DynamicMethod
{
  public abstract void doEach(Object byteCollection, Object closure);
}
