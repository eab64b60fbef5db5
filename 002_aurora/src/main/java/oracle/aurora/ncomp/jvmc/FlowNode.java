package oracle.aurora.ncomp.jvmc;

/**
 * A node of the instruction flow that stands for no bytecode of its own: labels, and the ends of
 * a flow, which let the first instruction get a label before it and give the pc just past the
 * code an entry of the instruction map.
 */
class FlowNode extends Instruction {
    FlowNode() {}

    FlowNode(String name, int pc) {
        // A pseudo opcode of value 0, length 1, with an empty push signature.
        opcode = new Opcode(0, name, OpcodeSignature.make(0, ""), 1);
        setPC(pc);
    }
}
