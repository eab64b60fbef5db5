/*
 * Base type of the dispatch methods; run maps a Syntax node to a Class, and several
 * implementations return null when none applies.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Syntax;

public abstract class SyntaxFormToClassObjectMethod extends DynamicMethod
{
  public abstract Class run (Syntax sel);
}
