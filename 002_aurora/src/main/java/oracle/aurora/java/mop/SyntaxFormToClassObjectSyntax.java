/*
 * Fallback dispatch method specialized on Syntax itself. It returns null for any node no more
 * specific method handles, and prints the node and its class when mop.debug is on.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.tree.Syntax;

public class SyntaxFormToClassObjectSyntax extends SyntaxFormToClassObjectMethod
{
  public SyntaxFormToClassObjectSyntax ()
  {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.Syntax"});
  }

  public Class run (Syntax form)
  {
    Syntax expr = (Syntax) form;
    if(MOPClass.DEBUG) System.out.println("-- SyntaxFormToClassObject: funny form: " + expr + " with class: " + expr.getClass());

    return null;
  }
}
