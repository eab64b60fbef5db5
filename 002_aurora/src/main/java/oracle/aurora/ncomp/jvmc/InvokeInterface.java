/*
 * Decodes the five-byte invokeinterface instruction and names its call through
 * Utilities.methodCallInterface.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class InvokeInterface extends Invoke {

int nargs;
InvokeInterface () {
  super (185, 5, 0, "invokeinterface");
}

protected Identifier methodName (InstructionFlow f) {
  return Utilities.methodCallInterface (f, index);
}

Instruction extract (ByteCode code) {
  super.extract (code);
  nargs = code.ub1();
  // The byte after the argument count must be zero; any other value is passed to Utilities.error.
  int zero = code.ub1();
  if (zero != 0)
      Utilities.error ("bad invokeinterface instruction, zero=" + zero);
  return this;
}

}
