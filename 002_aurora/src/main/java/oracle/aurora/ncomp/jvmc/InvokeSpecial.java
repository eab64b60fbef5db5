/*
 * Invokespecial reuses the virtual-call null-check handling and only swaps in the special-call
 * macro name.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class InvokeSpecial extends InvokeVirtual {   // XXXX sharing code with sufficient care?
InvokeSpecial () {
  super (183, 3, 0, "invokespecial");
}

protected Identifier methodName (InstructionFlow f) {
  return Utilities.methodCallSpecial (f, index);
}
}
