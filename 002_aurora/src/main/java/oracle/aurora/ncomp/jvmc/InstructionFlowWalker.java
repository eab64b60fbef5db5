package oracle.aurora.ncomp.jvmc;

/**
 * A listener that control instructions hand their jump targets to: the walker runs the target
 * reached from an instruction and returns what is to stand as that target from then on.
 */
interface InstructionFlowWalker {
    /**
     * Callers store the result in place of target, as JumpSubroutineHandler.walk does.
     */
    Instruction run(Instruction target, Instruction from);
}
