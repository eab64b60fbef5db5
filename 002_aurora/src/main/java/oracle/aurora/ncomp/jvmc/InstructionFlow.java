package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;
import java.util.Stack;

import oracle.aurora.ncomp.java.BinaryConstantPool;

/**
 * The instructions of one method, linked in bytecode order behind a head node, with what the
 * passes over them share: the method, its class's tables and its temps.
 */
class InstructionFlow {
    /** Methods with more array stores than this call the run-time store instead of inlining it. */
    static final int MAX_INLINED_ARRAY_STORES = 16;

    private final ByteCode code;
    private final Translator translator;
    /**
     * The head has pc 0 and stands for no bytecode. getInstructions skips it, so walks start at
     * the first real instruction.
     */
    private final Instruction head = new FlowNode("head", 0);
    private final Stack tryBlockBadJumps = new Stack();
    private final Hashtable tryBlockEndNodes = new Hashtable();

    InstructionFlow(ByteCode code, Translator translator) {
        this.code = code;
        this.translator = translator;
    }

    ByteCode getCode() { return code; }
    Translator getTranslator() { return translator; }
    TranslationConfiguration getConfiguration() { return translator.getTranslationConfiguration(); }
    TranslatedMethod getMethod() { return code.getMethodTranslator().getTranslatedMethod(); }
    BinaryTranslatedClass getBinaryTranslatedClass() { return code.getMethodTranslator().getBinaryTranslatedClass(); }

    JavaConstantPool getConstants() { return getBinaryTranslatedClass().getJavaConstantPool(); }
    BinaryConstantPool getBinaryConstantPool() { return getConstants().getBinaryConstantPool(); }

    /** The use tables are those of the method's class, which its headers are built from. */
    Aliases getAliases() { return getMethod().getTranslatedClass().getAliases(); }
    FieldAccessInfo getFieldAccessInfo() { return getMethod().getTranslatedClass().getFieldAccessInfo(); }
    MethodCallInfo getMethodCallInfo() { return getMethod().getTranslatedClass().getMethodCallInfo(); }
    ClassRefInfo getClassRefInfo() { return getMethod().getTranslatedClass().getClassRefInfo(); }

    LocalCVariables getTemps() { return getMethod().getTemps(); }

    Instruction getHead() { return head; }
    Instruction getInstructions() { return head.getNext(); }

    FlowState makeFlowState(String stack) {
        // The Debug flags are tested in order and the first one set wins. With none set, the flow
        // keeps full attributes.
        if (Debug.flownoattribute)
            return new StackStateWithTempFlow(stack);
        if (Debug.flowwithflowvalues)
            return new FlowStateWithFlowValues(stack);
        if (Debug.flowsimpleattributes)
            return new FlowStateWithSimpleAttributes(stack);
        return new FlowStateWithAttributes(stack);
    }

    Stack getTryBlockBadJumps() { return tryBlockBadJumps; }
    Hashtable getTryBlockEndNodes() { return tryBlockEndNodes; }

    boolean canInlineArrayStore() {
        // The count is of the whole method: 16 stores are inlined, 17 are not.
        return code.getArrayStoreTotalCount() <= MAX_INLINED_ARRAY_STORES;
    }

    /**
     * Unlinks the instruction, which then no longer counts as attached; its next link is kept so
     * that a search for the attached instruction from it goes on.
     */
    void detachInstruction(Instruction i) {
        // Detach comes first; clearing the back link then marks the instruction unattached.
        i.detach();
        i.setPrev(null);
    }

    CodeGenerator generateCCode() {
        CodeGenerator gen = new CodeGenerator(this);
        // The walk follows getNextToInflate, not getNext, and unreached instructions give no C.
        for (Instruction i = getInstructions(); i != null; i = i.getNextToInflate())
            if (i.isReached())
                i.inflateCCode(gen);
        return gen;
    }

    void print() {
        print(getInstructions(), null);
    }

    void print(TryBlockBegin begin, Instruction end) {
        // end.getNext() is the exclusive bound, so end itself is printed; end must not be null.
        print((Instruction) begin, end.getNext());
    }

    private void print(Instruction from, Instruction to) {
        // The walk also stops at null, so a bound not in the list prints through to the last
        // instruction.
        for (Instruction i = from; i != null && i != to; i = i.getNext())
            System.out.println(i);
    }

    void printWithAttributes() {
        for (Instruction i = getInstructions(); i != null; i = i.getNext()) {
            System.out.println(i);
            // An instruction with no out state prints on one line.
            if (i.out != null)
                System.out.println("      out: " + i.out);
        }
    }

    void mockC() {
        for (Instruction i = getInstructions(); i != null; i = i.getNext())
            if (i.isReached())
                i.mockC(this);
    }
}
