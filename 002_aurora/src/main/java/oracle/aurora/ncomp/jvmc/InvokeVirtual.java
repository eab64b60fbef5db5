/*
 * Handles invokevirtual and, through the four-argument constructor, invokespecial; the data-flow
 * pass decides for each instruction whether a null check is needed.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;

class InvokeVirtual extends Invoke {
InvokeVirtual () {
  super (182, 3, 0, "invokevirtual");
}        

InvokeVirtual (int opcodeInt, int length, int interfaceLength, String mnemonic) {
  super (opcodeInt, length, interfaceLength, mnemonic);
}

/**
 * Starts true, so the check is kept unless the data-flow pass has run and cleared it.
 */
private boolean needNullPointerCheck = true;

protected void evalPropagateValuesIn (DataFlowWalker w) {
  super.evalPropagateValuesIn (w);
/*
 * A method invocation on a "this" pointer never needs explicit null checking.
 */
  needNullPointerCheck = evalPropagateValuesIn_NullCheckMIxin (w);
}

public boolean NullPointerCheck () { 
  return needNullPointerCheck;     
}

protected Identifier methodName (InstructionFlow f) {
  return Utilities.methodCallVirtual (f, index);
}

}
