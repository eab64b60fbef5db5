package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;

/**
 * Abstract one-argument dynamic method returning an Expression, the entry type CallTable0 looks up
 * and calls.
 */
public abstract class CallTable0Method extends DynamicMethod {
  public abstract Expression invoke(Object arg0);

  }
