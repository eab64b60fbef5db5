package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;

/**
 * Common base for the invoke instructions; subclasses choose the call macro and whether a receiver
 * is popped.
 */
class Invoke extends Instruction {
int argsPopCount;
String pushTypeDescriptor;
int index;    // index into constant pool

boolean isStatic () { return false; }

protected int arity () { return argsPopCount; }

/**
 * The popped-argument count is left unset here and filled in by evalPropagateValuesIn, so arity()
 * is only meaningful after data-flow evaluation.
 */
Invoke (int opcodeInt, int width, int interfaceWidth, String mnemonic) {
  opcode = new Opcode (opcodeInt, mnemonic, OpcodeSignature.make (interfaceWidth, ""), width);
                                                /* 
                                                 * The number of popped arguments is computed
                                                 * at evaluation time.
                                                 */
}

Instruction extract (ByteCode code) {
  super.extract (code);
  // Two-byte constant-pool index of the method reference.
  index = code.ub2();
  return this;
}

protected void evalPropagateValuesIn (DataFlowWalker w) {
  super.evalPropagateValuesIn (w);
  // Static calls pop no receiver, so isStatic() changes the count by one.
  argsPopCount = Utilities.methodPopArgs (w.getFlow(), index, isStatic());       // XXXX?
}

protected void evalPopAndPush(DataFlowWalker w) {
  // Arguments must be popped before the result is pushed; the result then occupies the slot where
  // the first argument was.
  out.pop (arity());
  super.evalPopAndPush (w);
  Type t = getEvalPushType (w);
  pushTypeDescriptor = JVMStackLocation.javaTypeToStackTypeString (t);
  // A void return has stack size zero, so nothing is pushed.
  if (t.stackSize() > 0)
      out.push (new FlowStackValue (t));
}

Type getEvalPushType (DataFlowWalker w) {
  Type t = Utilities.getFieldType (w.getFlow(), index, isStatic());
  if (t != null)
      return t.getReturnType();
  // Falls back to the return-value descriptor when no field type is known; its last character
  // selects the stack type.
  String c = Utilities.MethodReturnValue (w.getFlow(), index);
  Type v = JVMStackLocation.stackTypeToJavaType (c);
  return v;
}

public boolean NullPointerCheck () { return true; }

public void mockC (InstructionFlow f) {
  mockC_emitLabel();

  int tos = in.height();
  // An empty descriptor means a void call, so no result assignment is written.
  boolean needAssignment = pushTypeDescriptor.length() > 0;
  int nargs = arity();
  // Example: with in-height 5 and 3 arguments, the first popped slot is 2, which also names the
  // result temp.
  int firstPopped = tos - nargs;

  System.out.print ("\n    " + 
                    (needAssignment ? (out.lvalueTempLocName (this, firstPopped, f) + " = "): "") +
                    opcode.getMnemonicName().toUpperCase()
                    + "(" + methodName (f) + ", ");

  mockC_args (nargs, f);
  System.out.print (");");
}

protected Identifier methodName (InstructionFlow f) {
  return Utilities.fieldCPPMacroName (f, index);
}

public void inflate (CodeGenerator G) {
  int tos = in.height();
  if (pushTypeDescriptor == null)
      System.out.println ("-- pushTypeDescriptor == null in : " + this);
  // This still throws NullPointerException when the descriptor is null; the message above only
  // reports it first.
  boolean needAssignment = pushTypeDescriptor.length() > 0;
  int nargs = arity();
  int firstPopped = tos - nargs;

  // Set flag if we choose to use the Expression based inflation routine.
  boolean usingExpressionAPI = false;

  // We have to use a special construct from the inflation API if we are producing
  // Expressions rather than statements.  (Method calls under the Statement rather than
  // the Expression API must be void.) 

  ExpressionStack args = new ExpressionStack (nargs);

  collectTemps (nargs, G, args);

  String assignee = needAssignment ? out.lvalueTempLocName (this, firstPopped, G.getFlow()) : null;

  if (usingExpressionAPI)
      inflateAsExpression (G, args, assignee, needAssignment);
  else
      inflateAsStatement (G, args, assignee, needAssignment);
}

private void inflateNullCheckPreamble (CodeGenerator G, Expression [] args) {
  // Only instance calls have a receiver in args[0] to check.
  if (!isStatic()) {        // We need to verify the "this" pointer before the inflated Expression
    ExpressionStack preambleParmsAsExpressionStack = new ExpressionStack (1);
    Expression thisPointer = args [0];
    preambleParmsAsExpressionStack.push (thisPointer);
    G.inflateVoidCallStatement (nullCheckPreambleMacro(), preambleParmsAsExpressionStack.toArray());
  }
}

private void inflateAsExpression (CodeGenerator G, ExpressionStack argsAsExpressionStack,
                                  String assignee, boolean needAssignment) {
  Expression [] args = argsAsExpressionStack.toArray();
  inflateNullCheckPreamble (G, args);
/* 
 * XXXX: The following approach, expanding the call only as an expression,  doesn't work 
 * as we don't propagate back result var info to the parser.
 */
  G.inflateInstruction (needAssignment ? assignee : null, methodName (G.getFlow()),
			args);
}

private void inflateAsStatement (CodeGenerator G, ExpressionStack argsAsExpressionStack, String assignee,
                                  boolean needAssignment) {
  // The result location is appended last, after the call arguments, so args[0] stays the receiver.
  if (needAssignment) 
      argsAsExpressionStack.push (G.makeResult (assignee));

  // We have to check the "this" pointer for non-statics before checking the other pointers, because
  // we (the JVM) have to be able to produce NullPointerExceptions from a program with no handler, and
  // we have to produce them in order.
  Expression [] args = argsAsExpressionStack.toArray();
  inflateNullCheckPreamble (G, args);

  Identifier methodName = methodName (G.getFlow());
  G.inflateVoidCallStatement (methodName, args);
}


}
