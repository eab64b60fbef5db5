package oracle.aurora.ncomp.jvmc;

import java.util.Stack;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;
import oracle.aurora.ncomp.tree.Expression;

class Instruction implements Cloneable, 
    OpcodeConstants,
    FlowValueConstants
{
    Opcode     opcode;

    Instruction() {}

    Instruction ( int op, String pFlowValue, String pMnemonic )
    {
        this( op, 1, 1, pFlowValue, pMnemonic );
    }

    Instruction ( int op, int pPush, int pPop, String pFlowValue, String pMnemonic )
    {
        opcode = new Opcode(op,
                            pMnemonic,
                            OpcodeSignature.make( pPop, pFlowValue ),
                            pPush);
    }

    int getOpcodeNumber() {
        return opcode.value;
    }

    String getPushValue() {
        return opcode.getPushValue();
    }

    //----------------------------------------------------------------------
    // These are the glue methods that connect sequences of instructions,
    // maintain support for easy patching in passes in mockC, DataFlow etc
    //----------------------------------------------------------------------

    private Instruction   next = null;
    public  void          setNext(Instruction pNext) { next = pNext; }
    public  Instruction   getNext() { return next;}

    // next element to inflate; by default simply the next instruction
    public  Instruction   getNextToInflate() {
        return getNext();
    } 

    private Instruction   prev = null;
    public  void          setPrev(Instruction pPrev) { prev = pPrev; }
    public  Instruction   getPrev() { return prev;}

    public  void          setNextAsInsert(Instruction pNext) {
        // The order matters: pNext must take the old successor before this instruction points to
        // pNext. This also assumes a successor exists, so inserting after the last instruction
        // would throw.
        pNext.setNext(getNext());
        getNext().setPrev(pNext);

        pNext.setPrev(this);
        setNext(pNext);
    }

    /**
     * The neighbours are relinked around this instruction, but its own prev and next are left as
     * they were. A detached instruction still reports isAttached() as true until those links are
     * cleared.
     */
    public void  detach() {
        Instruction prev = getPrev();
        Instruction next = getNext();
        if (prev != null) prev.setNext(next);
        if (next != null) next.setPrev(prev);
    }

    public boolean isAttached() {
        return getPrev() != null && getNext() != null;
    }

    // PC is the pc of the byte code. It is assumed to be unique and accessed as the
    // id of the instruction
    private int PC = 0;
    public  void setPC(int pPC)      { PC = pPC;     }

    public  int  getPC() { 
        return PC; 
    }

    //----------------------------------------------------------------------
    // How does the instruction feel about an explicit null check before it?
    // default is that instructions don't need one.

    public boolean NullPointerCheck() {
        return false;
    }

    //----------------------------------------------------------------------
    // How does the instruction feel about something branching to it?
    // default is that instructions don't/can't.
    //----------------------------------------------------------------------

    public boolean isJumpTarget() {
        return false;
    }

    //----------------------------------------------------------------------
    // How does the instruction feel about structuring, in particular 
    // trying to shift control points around. Instructions which are already 
    // fine, eg labels, just to 'return false' as being already done.
    //----------------------------------------------------------------------

    boolean structurize(DataFlowWalker walker) {
        return false;
    }   

    // Are we jumpTarget for this instruction?
    // default compares the PCs of both instructions
    public  boolean isJumpTargetFor(Instruction mover) {
        // Both instructions must have the same PC, so a label carries the PC of the instruction it
        // stands in front of.
        return isJumpTarget() && getPC() == mover.getPC();
    }

    private boolean isReached = false;

    // has the instruction been reported as reached for the flow to it.
    public boolean isReached() { 
        return isReached;
    }
    public void isReached(boolean is) {
        isReached = is;
    }

    // Factory
    static Instruction readNextInstruction(ByteCode byteCode, 
                                           Instruction controller) {
        return InstructionFactory.make(byteCode.getCurrentOpcode(),
                                       controller)
                .extract(byteCode);
    }

    //----------------------------------------------------------------------
    // For control flow and label management during parsing/transforming
    //----------------------------------------------------------------------

    Instruction cloneNew() {
        Instruction ins = null;
        try {
            // Object.clone is shallow here. The copy shares opcode, in, out and the next/prev
            // links with the original until they are reset.
            ins = (Instruction)clone();
        }
        catch(CloneNotSupportedException cnse) {
            Utilities.error("can not clone");
        }
        return ins;
    }

    //----------------------------------------------------------------------
    // After we have detected the opcode we do a separate extract on the
    // specific subclasses, eg for the jump offset.
    //----------------------------------------------------------------------

    Instruction extract(ByteCode byteCode) {
        // The PC is recorded before advancing past the one-byte opcode. Subclasses that read
        // operands continue from the advanced position.
        PC = byteCode.getPc();  
        byteCode.advance(1);
        return this;
    }
    //----------------------------------------------------------------------
    // Walker is a "Control flow listener". Each type of 
    // control instruction tells its walker the halmark of the control,
    // allowing the walker, eg the DataFlowWalker, to analyse it.
    //----------------------------------------------------------------------

    void walk(InstructionFlowWalker walk) {}    

    //----------------------------------------------------------------------
    // For data flow analysis
    //----------------------------------------------------------------------

    FlowState in, out;

    public FlowState abstractEvaluate(DataFlowWalker walker) {
        eval(walker);
        return evalPropagateValuesOut(walker);
    }

    FlowState eval(DataFlowWalker  walker) {
        if (Debug.instruction) {
            System.out.println("-- eval: " + this);
        }
        // Marks the instruction reached before anything else, so walkIsRedundant treats a later
        // walk through here as a candidate for redundancy, even if this eval throws.
        isReached(true);  // called from walker

        evalPropagateValuesIn(walker);
        // Compares pops against the out copy's stack size, which equals in's here because out was
        // just replicated from in and nothing has been popped yet. Checking before evalPopAndPush
        // lets underflow surface as a VerifyError naming the pc, rather than failing inside the
        // push logic.
        if (opcode.getPop() > out.getStackSize()) {
            walker.getFlow().print();
            throw new VerifyError(
                "stack underflow: pc=" + PC + " stack=" + in.getStackTypeString()
                + " opcode=" + opcode.getMnemonicName());
        }
        evalPopAndPush(walker);

        return out;
    }


    // one line summary of the force in applying the eval on this flow
    Type getEvalPushType(DataFlowWalker walker)  {
        return getEvalPushTypeFromOpcode(walker);
    }

    protected final Type getEvalPushTypeFromOpcode(DataFlowWalker walker) {
        String value = opcode.getPushValue();
        Type   type = null;
        if (value != null)
            type = JVMStackLocation.stackTypeToJavaType(value);
        return type;
    }

    // Given that the indexed locaton in the constant pool is a class declaration, 
    // returns that class type; else returns the opcode determined type
    protected final Type getEvalPushTypeFromCPoolClassRef
        (DataFlowWalker walker, int index)
    {
        Object decl
            = Utilities.getConstant(walker.getFlow(),
                                    index);
        if (decl != null && decl instanceof ClassDeclaration) {
            return ((ClassDeclaration)decl).getType();
        }
        else
            return getEvalPushTypeFromOpcode(walker);
    }


    // mixin! checks the first operand of the instruction
    protected boolean evalPropagateValuesIn_NullCheckMIxin(DataFlowWalker walker) {
        // Arity counts stack slots popped, so in.height() - arity() is the stack address of the
        // deepest operand, the first one pushed. For a height of 5 and an opcode popping 2, the
        // address is 3.
        int argAddress = in.height() - arity();
        boolean needCheck = !in.localNullChecked(argAddress);

        if (Debug.instruction)
            System.out.println("-- needCheck: " + needCheck + " for null befire " + this);

        // Copies the null-checked marks from in to out at the operand address, so a check done
        // here also holds for instructions after this one.
        out.propagateNullCheckedAttributes(argAddress, in);
        return needCheck;
    }

    // Mixin!
    protected void evalPropagateValuesIn(DataFlowWalker walker) {
        in = in == null 
            ? walker.getJavaState()
            : in.computeInFlow(walker);

        // A flow breaker stops definitions from propagating past this point. It does this by
        // replacing in before out is copied, so out inherits the stopped state too.
        if (isFlowBreaker(walker)) {
            if (Debug.instruction)
                System.out.println("{ FLOW BREAKER: " + this + "}\n");
            in = in.replicateStopDefinitionPropagation();
        }

        // out starts as a copy of in. That way evalPopAndPush changes only the outgoing state, and
        // in stays available for redundancy checks and naming temps.
        out = in.replicate();
    } 

    protected FlowState evalPropagateValuesOut(DataFlowWalker walker) {
        return out;
    }
    
    protected boolean isFlowBreaker(DataFlowWalker walker) {
        return false;
    }
    
    protected void evalPopAndPush(DataFlowWalker walker) {
        out.push(opcode);
    }
    
    public boolean walkIsRedundant(DataFlowWalker walker) {
        //Anomaly : if a redundant ins is reached at the first time (under walker in), 
        // the in is null, so (in != null) is set
        boolean res = isReached() && (in != null); 
        if(!res) // not reached yet, so not redundant
            return false;
        
        // The elaborate comparison runs only under Debug.merge. Otherwise any reached instruction
        // counts as redundant without comparing states.
        if(Debug.merge && in.doesElaborateWalkIsRedundant(this)){
            System.out.println("-- doing elaborate walkIsRedundant in:" + in );
            return elaborateWalkIsRedundant(walker);
        }

        return true; // equivalent redundant
    }

    protected boolean elaborateWalkIsRedundant(DataFlowWalker walker){
        return resetStateWhenWalkIsNotRedundant(walker);
    }
    
    private boolean resetStateWhenWalkIsNotRedundant(DataFlowWalker walker){
                
        if(Debug.test1){
            Stack in_rets = in.getPrevJsrReturnStack();
            Stack walk_rets = walker.getInstructionStack();
            System.out.println("\n-- in(state):" + in + " size:" + in_rets.size());
            System.out.println("\n-- flow(state):" + walker.getJavaState() + " size:" + walk_rets.size());
        }
        
        FlowState walkerstate = walker.getJavaState();
        // Three outcomes follow. If the states are equal, the walk is redundant. If the union is
        // just the old in, the old state already covers the walker's state and the walk is
        // redundant. Any other case stores a new in and returns false so the instruction is
        // evaluated again.
        if(in.equals(walkerstate)){ // completely equivalent 
            if (Debug.instruction)
                Debug.instructionEqualCountReport("walkIsRedundant", this, walker);
            return true; // OK, reachable and redundant
        }
        
        FlowState unionall = in.unionWith(walkerstate);
        // A null union means the two states cannot be merged. In that case the walker's state
        // alone replaces in, instead of a union.
        if( unionall != null){ // this is a superset
            if(unionall == in){
                if (Debug.instruction)
                    System.out.println("-- walkIsRedundant: old state includes the new one. old: " + in + " new: " + walkerstate);
                return true; // OK
            }else{ // re-evaluate
                if (Debug.instruction){
                    System.out.println("\n-- " + "walkIsRedundant not. ins: " + this);
                    System.out.println("-- " + "does not include walker's state: " + walkerstate);
                    System.out.println("\n-- " + "need re-evaluate. ");
                    Debug.instructionNotEqualCountReport("walkIsRedundant", this, walker);
                    if (Debug.instruction){ // show stack trace
                        new Exception("not a superset state").printStackTrace(System.out);
                    }
                }
                // Storing the union as in makes the next evalPropagateValuesIn start from the
                // widened state, because computeInFlow is applied to a non-null in.
                setAsPendingReEvalWalkState(unionall);
                return false; // NG
            }
        }else{
            if (Debug.instruction){
                System.out.println("\n-- " + "walkIsRedundant not. ins: " + this);
                System.out.println("-- " + "differs from walker's state: " + walkerstate);
                System.out.println("\n-- " + "need re-evaluate. ");
                Debug.instructionNotEqualCountReport("walkIsRedundant", this, walker);
                if (Debug.instruction){ // show stack trace
                    new Exception("not equal").printStackTrace(System.out);
                }
            }
            setAsPendingReEvalWalkState(walkerstate);
            return false; // NG: runtime check it 
        }
    }
    
    private void setAsPendingReEvalWalkState(FlowState walkState)
    {
        in = walkState;
    } 

    // How does the instruction "feel" about propagating its state to
    // a potentially following instruction since in effect they form an
    // implicit GOTO typically, eg in a sequence of instructions. 
    // Flow breakers override this.

    boolean hasImplicitFlow() {
        return true;
    }


    //----------------------------------------------------------------------
    // Printing 
    //----------------------------------------------------------------------

    public String toString() {
        if (Debug.instructionverbose) {
            return "  " + (isReached() ? "r " : "  ")
                + Utilities.padLeft("" + PC, 3, ' ') + " "
                + (isJumpTarget()
                   ? Utilities.padRight("L" + PC + ":", 5, ' ')
                   : "     ") + " "
                   + (in == null ? "" : in.toString(FlowState.
                         getMaxStackHeight(),FlowState.getMaxFrameHeight())) + " "
                         + opcode.getMnemonicName()
                         + (Debug.instructionlong
                            ? "\n   "
                            + Utilities.padLeft("",   3, ' ') + " "
                            + (isJumpTarget() 
                               ? Utilities.padRight("  ", 5, ' ') 
                               : "     ") + " "
                               + (out == null ? "" : out.toString(
                                     FlowState.getMaxStackHeight(),FlowState.getMaxFrameHeight())) + " "
                                     + opcode.getMnemonicName()
                                     : "");
        }
        else {
            return "  " + (isReached() ? "r " : "  ")
                + Utilities.padLeft("" + PC, 3, ' ') + " "
                + (isJumpTarget()
                   ? Utilities.padRight("L" + PC + ":", 5, ' ')
                   : "     ") + " "
                   + (in == null ? Utilities.padRight("", FlowState.
                         getMaxStackHeight(),'.') : in.toString()) + " "
                         + opcode.getMnemonicName();
        }
    }


    //----------------------------------------------------------------------
    // C-Name Generation
    //----------------------------------------------------------------------

    public void mockC(InstructionFlow flow) {
        mockC_emitLabel();  // For jump targets

        // The operand address and the lvalue temp name both come from the in height. That is why
        // mockC must run after eval has set in and out.
        int     height     = in.height();
        boolean push       = opcode.getPush() > 0;
        int     argAddress = height - arity();
        int     arity      = arity();

        System.out.print("\n    "
                         + (push 
                            ? (out.lvalueTempLocName(this, argAddress, flow)
                               + " = ")
                            : "") + opcode.getMnemonicName().toUpperCase() + "(" );
        mockC_args(arity, flow);
        mockC_primary(flow);
        System.out.print(");");
    }

    protected void   mockC_emitLabel() {
        if (isJumpTarget())
            System.out.print("\n  L" + PC + ":");
    }

    protected String makeLabelName() {
        return isJumpTarget() ? "L" + PC : null;
    }

    protected int arity() {
        return opcode.getPop();
    }

    protected void mockC_args(int arity, InstructionFlow flow) {
        String argTypeString = in.getStackTypeString();
        // Arguments are counted in stack slots, not values. Each step advances by the slot length
        // of the value at that position, so a two-slot value counts once. For arity 3 made of one
        // two-slot value and one one-slot value, two names are printed.
        for (int  semantic = 0, actual;
             semantic < arity;
             semantic += actual) {
            // The type string has one character per slot, and its last arity characters are the
            // operands. Here semantic is the offset into that tail.
            int ad_ph_actual = argTypeString.length() - arity + semantic;
            actual = in.valueLength(ad_ph_actual);
            System.out.print((semantic == 0 ? "" : ", ")
                             + in.tempLocName(this, ad_ph_actual, flow));
        }
    }

    protected void mockC_primary(InstructionFlow flow) {}

    //----------------------------------------------------------------------
    // Inflation to JTC AST
    //----------------------------------------------------------------------

    public void inflateCCode(CodeGenerator gen) {
        inflate(gen);
    }

    /*
     * If you need explicit null checks, overload the instruction's inflate method.
     */
    public void inflate(CodeGenerator gen) {
        inflate(this, gen);
    }

    protected static void inflate ( Instruction self, CodeGenerator gen) {
        Expression[] operands  = self.inflateArguments(gen);
        gen.inflateInstruction(self.lvalueName(gen),
                self.operatorName(gen),
                operands);
    }

    /*
     * Builds the operand list: required operands, the stack temps,
     * then any extra operands
     */
    protected Expression[] inflateArguments(CodeGenerator gen) {
        int                   arity            = arity();
        ExpressionStack       operands         = requiredOperands (gen, arity);

        collectTemps(arity, gen, operands);
        addOperands         (gen, operands);

        Expression[] ops = operands.toArray();
        return ops;
    }

    //----------------------------------------------------------------------
    // Sometimes, before inflating instruction's code it has to perform 
    // explicit null check actions, usually called "null check preamble"
    //----------------------------------------------------------------------

    protected void inflateNullCheckPreamble(CodeGenerator gen) {
        // Only the first operand is checked, and it is the deepest popped value. This also makes
        // collectTemps run once here and again when the instruction itself is inflated.
        Expression[] ops =  inflateArguments(gen);
        Expression[] nullOp = new Expression[1];

        // ops[0] is the first stack temp only when requiredOperands adds nothing. With
        // requiredOperandsContextArg, slot 0 would hold the context argument.
        nullOp[0] = ops[0]; // check on stack pushed value (the arg0)

        gen.inflateVoidCallStatement( nullCheckPreambleMacro(), nullOp);
    }

    protected Identifier nullCheckPreambleMacro() 
    {
        // If NullPointerCheck is true, a runtime check is emitted. Otherwise an assertion macro is
        // emitted. The default of false gives the assertion form.
        return NullPointerCheck() ? RuntimeNames.checkIsNotNull : RuntimeNames.assertNotNull;
    }

    //----------------------------------------------------------------------
    // This must be overloaded on demand 
    //----------------------------------------------------------------------

    protected ExpressionStack requiredOperands (CodeGenerator gen, int args)
    {
        return requiredOperandsEmpty(args);
    }

    protected static ExpressionStack requiredOperandsEmpty(int args) 
    {
        ExpressionStack obj = new ExpressionStack(args);
        return obj;
    }

    protected static ExpressionStack requiredOperandsContextArg(int args) 
    {
        ExpressionStack obj = new ExpressionStack(args);
        obj.push( RuntimeNames.contextArgumentExpression);
        return obj;
    }

    //----------------------------------------------------------------------
    // Name of the temp receiving the result, or null when nothing is pushed
    //----------------------------------------------------------------------

    protected String lvalueName(CodeGenerator gen) {
        return lvalueName(this, gen);
    }

    protected static String lvalueName(Instruction self, CodeGenerator gen){
        boolean hasPush = self.opcode.getPush() > 0;
        // As in mockC, the result temp is named from the address of the first operand. The pushed
        // value takes over the slot where the popped operands began.
        int  argAddress = self.in.height() - self.arity();
        return hasPush
            ? self.out.lvalueTempLocName(self, argAddress,
                                         gen.getFlow())
                : null;
    }

    //----------------------------------------------------------------------
    // Operator macro named after the upper-cased mnemonic
    //----------------------------------------------------------------------

    protected Identifier operatorName(CodeGenerator gen) {
        return  operatorName(this, gen);
    }

    protected static Identifier operatorName(Instruction self, CodeGenerator gen) {
        return JTCRuntime.make(self.opcode.getMnemonicName().toUpperCase());
    }

    //----------------------------------------------------------------------
    // Overload this to add extra operands, if needed
    //----------------------------------------------------------------------

    protected void addOperands(CodeGenerator gen, ExpressionStack operands) {}

    //----------------------------------------------------------------------
    // Add result value return address (lvalue) to the operands stack
    //----------------------------------------------------------------------
    protected static void addLvalueToOperands ( Instruction  self, CodeGenerator gen, ExpressionStack operands ) {
        operands.push( gen.makeArgument(lvalueName(self, gen)) );
    }

    //----------------------------------------------------------------------
    // Default way of collecting temps from the "in" state. 
    //----------------------------------------------------------------------

    protected void collectTemps(int arity, CodeGenerator gen, ExpressionStack operands) {
        // The message is printed, but execution continues, so a null in still fails on the next
        // line.
        if (in == null) System.out.println("-- collectTemps in= null: " + this);
        String argTypeString = in.getStackTypeString();
        for (int semantic = 0, actual;
             semantic < arity;
             semantic += actual) {
            int ad_ph_actual = argTypeString.length() - arity + semantic;
            actual = in.valueLength(ad_ph_actual);

            operands.push(gen.makeArgument(in.tempLocName(this, ad_ph_actual, gen.getFlow())));
        }
    }

    // add a label before this instruction

    public Instruction prependLabel(Instruction jumpee) {

        Instruction prev = getPrev();
        JumpTarget jumper;
        // A label whose PC is below the jumping instruction's PC is the target of a backward jump,
        // so it gets a BackwardJumpTarget. With a null jumpee, a plain JumpTarget is created.
        jumper = jumpee != null && getPC() < jumpee.getPC() ?
            new BackwardJumpTarget(getPC()) : new JumpTarget(getPC());

        // The jumpee is stored as both key and value, so the table acts as a set of sources
        // jumping to this label.
        if (jumpee != null) jumper.getFromTable().put(jumpee, jumpee); // dummies
        
        // insert the Jump target before this instruction

        prev.setNext(jumper); jumper.setPrev(prev);
        jumper.setNext(this); setPrev(jumper);

        return jumper;
    }

    // get a label before this instruction. 
    // It reuses the previous when it is a label and 
    // otherwise creates a new

    public Instruction getLabel(Instruction jumpee) {
        Instruction prev  = getPrev();

        // An existing label is reused only if it has the same PC. That keeps one label per target
        // PC when several jumps point at the same instruction.
        if (prev.isJumpTarget()
            && prev.getPC() == getPC())
            return prev;
        else
            return prependLabel(jumpee);
    }

    public Instruction getLabel() {
        return getLabel(null); 
    }

    public boolean canCauseException() {
        // Lists the opcodes that can throw at run time. All other opcodes, including the float
        // divide and remainder ones, return false.
        switch (getOpcodeNumber()) {
        case 46:  // iaload
        case 47:  // laload
        case 48:  // faload
        case 49:  // daload
        case 50:  // aaload
        case 51:  // baload
        case 52:  // caload
        case 53:  // saload

        case 79:  // iastore
        case 80:  // lastore
        case 81:  // fastore
        case 82:  // dastore
        case 83:  // aastore
        case 84:  // bastore
        case 85:  // castore
        case 86:  // sastore

        case 108: // idiv
        case 109: // ldiv
        case 112: // irem
        case 113: // lrem

        case 172: // ireturn
        case 173: // lreturn
        case 174: // freturn
        case 175: // dreturn
        case 176: // areturn
        case 178: // getstatic
        case 179: // putstatic
        case 180: // getfield
        case 181: // putfield
        case 182: // invokevirtual
        case 183: // invokespecial
        case 184: // invokestatic
        case 185: // invokeinterface

        case 187: // new
        case 188: // newarray
        case 189: // anewarray
        case 190: // arraylength
        case 191: // athrow
        case 192: // checkcast
        case 193: // instanceof
        case 194: // monitorenter
        case 195: // monitorexit
        case 197: // multianewarray
            return true;
        default      :
            return false;
        }
    }  
}
