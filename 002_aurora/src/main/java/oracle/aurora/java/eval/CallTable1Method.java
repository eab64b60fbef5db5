package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Expression;

/**
 * Abstract two-argument dynamic method returning an Expression, the entry type CallTable1 finds in
 * its second-level table.
 */
public abstract class CallTable1Method extends DynamicMethod {
  public abstract Expression invoke(Object arg0, Object arg1);

  }
