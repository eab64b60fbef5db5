package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;

class Shift extends Instruction {

  Shift(int n, int pop, String push, String name, boolean symmetrical, InstructionTargetForm cTargetForm) {
    opcode = new Opcode(n, name,
				  OpcodeSignature.make(pop, push),1,
				  cTargetForm, cTargetForm.getOpName());
  }
  /**
   * Java masks int shift counts to 5 bits, so a shift by 33 acts as a shift by 1.
   */
  protected int getMask() { 
    return 0x1F; 
  }
  protected ExpressionStack requiredOperands(CodeGenerator generator, int operandOffset) {
    return requiredOperandsContextArg(operandOffset);
  }
  public void inflate(CodeGenerator generator) {
    int height = in.height();
    int arity = arity();
    int operandOffset = height - arity;
    // The context argument comes first, then the operands, then the mask, in the order the shift
    // emitter expects.
    ExpressionStack args = requiredOperandsContextArg(arity);
    collectTemps(arity, generator, args);
    args.push(generator.makeArgument(getMask()));
    generator.inflateInstructionShift(
        opcode.getTargetForm(), args,
        generator.makeArgument(out.lvalueTempLocName(this, operandOffset, generator.getFlow()))
      );
  }

  public static void main(String argv[]) {
    System.out.println("" + ((byte) (((byte)3)<<2) >> 2)); 
  }
  
}
