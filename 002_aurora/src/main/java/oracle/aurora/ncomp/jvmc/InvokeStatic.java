/*
 * Static invokes skip the receiver null-check preamble and name the call through methodCallStatic.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class InvokeStatic extends Invoke {
InvokeStatic () {
  super (184, 3, 0, "invokestatic");
}

boolean isStatic() { return true; }

protected Identifier methodName (InstructionFlow f) {
  return Utilities.methodCallStatic (f, index);
}

}
