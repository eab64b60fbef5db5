package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;

/**
 * Abstract three-argument dynamic method returning an Expression, the entry type CallTable2 finds
 * in its third-level table.
 */
public abstract class CallTable2Method extends DynamicMethod {
  public abstract Expression invoke(Object arg0, Object arg1, Object arg2);

  }
