/*
 * Effective method built from a MethodCombination. Each run wraps the form in a fresh call object,
 * lets the combination drive it, and returns the Class that call object recorded.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.tree.Syntax;

class SyntaxFormToClassObjectEffectiveMethod extends SyntaxFormToClassObjectMethod
{
  MethodCombination mcomb;

  public Class run (Syntax form)
  {
      // The value drive returns is cast back to the call type, so it has to be a
      // SyntaxFormToClassObjectEffectiveMethodCall or a ClassCastException follows.
      return (
	      (SyntaxFormToClassObjectEffectiveMethodCall)
	      mcomb.drive(new SyntaxFormToClassObjectEffectiveMethodCall(mcomb, form))
	      ).effectiveMethodCallResult;
  }

  /* metadata management */
  SyntaxFormToClassObjectEffectiveMethod (MethodCombination mcomb) {
    super();
    this.mcomb = mcomb;
}

  public void toString_Attributes (StringBuffer buff)
  {
    super.toString_Attributes(buff);
    buff.append(" "+mcomb);    
  }
}
