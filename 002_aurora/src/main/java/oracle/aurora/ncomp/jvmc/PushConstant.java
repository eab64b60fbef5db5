/*
 * Models an instruction that pushes an integer constant, with the value either fixed at
 * construction or read from the operand bytes by extract. During data flow, eval records this
 * instruction as the producer of the pushed slot. mockC and inflate then emit an assignment of the
 * constant to the destination temp that the outgoing state names.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;

class PushConstant extends Instruction {
  int value;

  /**
   * The signature pops nothing and pushes one value of pushType. When no Java type is given, the C
   * type string is left empty.
   */
  PushConstant(int n, int length, String pushType, String name, int v, Type t) {
    opcode = new Opcode(n, name, 
				  OpcodeSignature.make(0, pushType),length,
				  t == null ? "" : t.typeString("",true,true));
    value= v;
  }
  protected int getValue() { 
    return value; 
  }
  /**
   * The opcode length selects the source of the value. Length 1 keeps the constructor's value, 2
   * reads one signed byte, and 3 reads a signed two-byte operand, so an operand of 0xFF under
   * length 2 gives -1. Any other length is reported as an error.
   */
  Instruction extract(ByteCode code) {
    super.extract(code);
      switch (opcode.getLength()) {
      case 1:
	break;
      case 2:
	value = code.sb1();
	break;
      case 3:
	value = code.sb2();
	break;
      default:
	Utilities.error("bad PushConstant instruction argument");
      }
    return this;
  }
  /**
   * The slot at in.height() - arity() is the one this push fills, so later users of that slot can
   * find this instruction as its producer.
   */
  FlowState eval(DataFlowWalker walker) {
    super.eval(walker);
    out.rememberValueProducer(this,in.height() - arity());
    out.propagateAConstNullAttributes(in.height() - arity());
    return(out);
  }
  protected String getConstantValue() { return "" + value; }
  public String toString() {
    return(super.toString() + " " + opcode.getPushValue() + " " + value);
  }

  public void mockC(InstructionFlow flow) {
    mockC_emitLabel();
    System.out.print("\n    " +
		     out.lvalueTempLocName(this, in.height(), flow) +
		     " = " +
		     opcode.getPushTypeConstructor() + "(" + value + ");");
  }

  public void inflate(CodeGenerator generator) {
    generator.inflateCast(generator.makeName(opcode.getOperatorName()),
                          generator.makeName(out.lvalueTempLocName(this,in.height(),generator.getFlow())),
                          generator.makeArgument(value));
  }
  
  public static void main(String argv[]) {
    int value = -1;
    System.out.println("" + 4);
  }
  
}
