package oracle.aurora.ncomp.jvmc;

/**
 * The part of a jsr or jsr_w that knows where the subroutine returns to: the instruction after
 * the jsr, given a label since the finally dispatch jumps back to it.
 */
class JumpSubroutineHandler {
    private Instruction returnTarget = null;

    JumpSubroutineHandler() {}

    /**
     * Called once the jsr has read its offset: the return target is kept, like a jump target, as
     * an offset from the jsr, and the jsr joins the method's subroutine calls.
     */
    Instruction extract(ByteCode code, AlwaysBranch jsr) {
        // The pc is now just past the jsr's operand, so the offset equals the jsr's length: 3 for
        // jsr, 5 for jsr_w.
        returnTarget = new JumpTarget(code.getPc() - jsr.getPC());
        code.getMethodTranslator().getSubroutineCallReturnTargets().push(jsr);
        return jsr;
    }

    /**
     * The walker runs the code that the subroutine returns to.
     */
    void walk(InstructionFlowWalker walker, AlwaysBranch jsr) {
        // The walker's result replaces the stored target and need not be a JumpTarget.
        returnTarget = walker.run(returnTarget, jsr);
    }

    Instruction getSubroutineReturnTarget() {
        return returnTarget;
    }
}
