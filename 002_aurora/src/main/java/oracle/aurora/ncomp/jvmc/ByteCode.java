package oracle.aurora.ncomp.jvmc;

/**
 * The reader of a method's bytecode: it reads the instructions one by one into an instruction
 * flow and keeps the map from each pc to the instruction that starts there.
 */
class ByteCode {
    private final BinaryJavaMethodTranslator methodTranslator;
    private final byte[] code;
    private int pc = 0;
    private Instruction[] instructionMap = null;
    private int arrayStoreTotalCount = 0;

    ByteCode(BinaryJavaMethodTranslator methodTranslator) {
        this.methodTranslator = methodTranslator;
        this.code = methodTranslator.getCode().getByteCodes();
    }

    BinaryJavaMethodTranslator getMethodTranslator() { return methodTranslator; }

    /**
     * Reads the whole code. The map has one entry more than the code, for the pc past its end,
     * where a try block may end; a last node after that keeps the end node linked on both sides.
     */
    InstructionFlow buildInstructionFlow(Translator translator) {
        InstructionFlow flow = new InstructionFlow(this, translator);
        // Only the pc where an instruction starts gets an entry. Pcs inside an instruction stay
        // null.
        instructionMap = new Instruction[code.length + 1];
        Instruction last = flow.getHead();
        pc = 0;
        while (pc < code.length) {
            int start = pc;
            // readNextInstruction advances pc past the instruction it reads, and the loop depends
            // on that to end.
            Instruction ins = Instruction.readNextInstruction(this, last);
            instructionMap[start] = ins;
            last.setNext(ins);
            ins.setPrev(last);
            last = ins;
        }
        // end and tail both carry pc code.length. Only end is in the map.
        Instruction end = new FlowNode("end", code.length);
        Instruction tail = new FlowNode("tail", code.length);
        instructionMap[code.length] = end;
        last.setNext(end);
        end.setPrev(last);
        end.setNext(tail);
        tail.setPrev(end);
        return flow;
    }

    Instruction[] getInstructionMap() { return instructionMap; }

    /**
     * Reads the opcode, 0 to 255, without advancing pc.
     */
    int getCurrentOpcode() { return code[pc] & 0xff; }
    int getPc() { return pc; }
    void advance(int n) { pc += n; }

    int ub1() { return code[pc++] & 0xff; }
    /**
     * The cast-free read keeps the byte's sign, so 0xFF gives -1.
     */
    int sb1() { return code[pc++]; }
    int ub2() { return (ub1() << 8) | ub1(); }
    /**
     * The short cast sign-extends, so 0xFFFE gives -2.
     */
    int sb2() { return (short) ub2(); }
    /**
     * Big-endian. The shift carries the top bit into the int's sign, so 0xFFFFFFFF gives -1.
     */
    int sb4() { return (ub2() << 16) | ub2(); }

    void incrementArrayStoreTotalCount() { arrayStoreTotalCount++; }
    int getArrayStoreTotalCount() { return arrayStoreTotalCount; }
}
