package oracle.aurora.ncomp.jvmc;

class Load extends Instruction {
    //
    // Push actual parameter from the local
    // variable slot, where
    //
    //    0 <= value <= max_locals

   int value;

   Load(int opcode, int length, String in, String out, int value)
   {
      this.opcode = new Opcode(opcode,
                               out,
                               OpcodeSignature.make(0, in),
                               length);
      this.value = value;
   }
   Instruction extract(ByteCode bytecode)
   {
      super.extract(bytecode);

      // A one-byte form encodes the slot in the opcode itself, so value keeps its constructor
      // setting; a two-byte form reads the slot from the next unsigned byte.
      switch((int)opcode.getLength())
      {
         case 1: break;
         case 2: value = bytecode.ub1(); 
                 break;
         default: 
            Utilities.error("bad Load instruction argument");
            break;
      }
      return this;
   }
   FlowState eval(DataFlowWalker walker)
   {
      super.eval(walker);

      // for block location naming, we need to know the location of
      // load value sequences ever used in the input of other blocks
      // (since they generate the value if it's not already there).

      out.rememberValueProducer(this, in.height() - arity());

      // once set, this var shall remember its identity

      out.propagateLoadAttributes(in.height() - arity(), value, this);

      return out;
   }
   public String toString()
   {
      return super.toString() + " " + opcode.getPushValue() + " " + value;
   }
   // C
   public void mockC(InstructionFlow f)
   {
      mockC_emitLabel();
      System.out.print("\n    " + out.lvalueTempLocName(this, in.height(), f) + " = " +
                       Utilities.VariableName(opcode.getPushType(), value, f) + ";");
   }
   public void inflate(CodeGenerator generator)
   { 
      generator.inflateInstructionLoad(out.lvalueTempLocName(this, in.height(), generator.getFlow()),
                                       Utilities.VariableName(opcode.getPushType(), value, generator.getFlow()));
   }
}
