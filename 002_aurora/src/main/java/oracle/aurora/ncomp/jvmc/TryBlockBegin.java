package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

/** Entry for a bytecode simple exception flow tree.
 * Marks the beginning of a try block and holds its catch entries.
 *
 * @see oracle.aurora.ncomp.jvmc.ExceptionTableInfo
 * @see oracle.aurora.ncomp.jvmc.TryBlockEnd
 */
class TryBlockBegin extends TryFlow {
	
	/** The Try-Block-Begin has got a token of TryFlow instruction
	 * @param et The basic exception handler description
	 * @param i The instruction at which the try block begins
	 */
	TryBlockBegin(ExceptionTableInfo et, Instruction i){
		super("TryBlockBegin");
		// The begin is the attached instruction found from i, not necessarily i itself.
		setBegin(locateAttached(i));
		// catch entries are keyed by handler pc and catch type
		getCatchList().put("" + et.getHandlerPc() + ":" + et.getCatchType(), et);
	}

	/** Inflation continues after the end of this try block
	 */
	public Instruction getNextToInflate(){
		 // Instructions inside the block are inflated by inflate(), so the outer walk resumes
		 // after the matching end.
		 return getEnd().getNext();
	}

	private Instruction begin = null;
	public void setBegin(Instruction i){ begin = i; }
	public Instruction getBegin(){ return begin; }

	/** Catch entries of this try-block.
	 */
	private Hashtable catchList = null;
	public void setCatchList(Hashtable cl){ catchList = cl; }
	public Hashtable getCatchList(){ 
		return (catchList == null) ? (catchList = computeCatchList()) : catchList;
	}
	protected Hashtable computeCatchList(){
		return new Hashtable();
	}
	
	private TryBlockEnd end = null;
	public void setEnd(TryBlockEnd e){ end = e; }
	public TryBlockEnd getEnd(){ return end; }
	
	public void insert(){
		setPC(getBegin().getPC());
		// Splices this marker in just before the begin instruction, and it takes the begin's PC.
		getBegin().getPrev().setNextAsInsert(this);
	}
	
	/** when the insert needs one more step - to merge
	 * @see #setNextAsInsert(TryBlockBegin)
	 */
	public void setNextAsInsert(Instruction ti) {
		if (ti instanceof TryBlockBegin) {
			setNextAsInsert((TryBlockBegin)ti);
		} else if (ti instanceof TryBlockEnd) {
			// Omit put your self inside the one who is already
			// a try-block end
			this.getPrev().setNextAsInsert(ti);
		} else {
			super.setNextAsInsert(ti);
		}
	}
	
	/** Insert another try block beginning here: an enclosing block is passed
	 * on to the previous instruction, a block with the same end is merged
	 * into this one, otherwise it is inserted after this one.
	 * @param ti A try block beginning that is to inserted withen this trace  
	 */
	public void setNextAsInsert(TryBlockBegin ti){
		if (isEnclosedBy(ti)) {
			// Just degraded into Linear elaboration
			getPrev().setNextAsInsert(ti);	
		} else if (sameSpanAs(ti)) {
			// Blocks with the same end PC are merged into one try frame carrying all their catch
			// entries.
			acquire(ti);
		} else {
			super.setNextAsInsert(ti);
		}
	}

	/** Whether the given try block ends after this one
	 */
	protected boolean isEnclosedBy(TryBlockBegin tb){
		// Compares only end PCs: a larger end PC on tb means tb encloses this block.
		return 
				(tb.getEnd().getEnd().getPC() > getEnd().getEnd().getPC());
	}

	protected boolean sameSpanAs(TryBlockBegin tb){
		return 
				(tb.getEnd().getEnd().getPC() == getEnd().getEnd().getPC());
	}

	/** Take over the catch entries of the given try block and clear it
	 * @param tb the try block to merge into this one
	 */
	protected void acquire(TryBlockBegin tb){
		getCatchList().putAll(tb.getCatchList());
		// The merged block is unlinked, so it must not be inflated or walked afterwards.
		tb.clear("acquired");
	}
	
	/** Detach this entry, tagging its mnemonic name
	 */
	protected void clear(String tag){
		// might wanted for tracing
		String mname = opcode.getMnemonicName(); 
		// The tag prefixes the mnemonic, e.g. "acquired" plus the old name, so merged entries are
		// visible in traces.
		opcode.setMnemonicName(tag + mname);
		setCatchList(null);
		setBegin(null);
		setPrev(null);
		setNext(null);
	}

    /** Inflate the try block body and let the code generator build the
     * try-catch frame around it
     */
    public void inflate(CodeGenerator codeGenerator) {
        TryBlockFlowCodeGenerator tCodeGenerator = new TryBlockFlowCodeGenerator(codeGenerator, this);
        // exclude self, begin 
        Instruction I = getNext();
        TryBlockEnd end = getEnd();
        // Walks the body up to but not including the end marker; nested blocks advance with their
        // own getNextToInflate, so their bodies are skipped here. Unreached instructions generate
        // no code.
        for (; (I != null) && (I != end); I = I.getNextToInflate()) {
		if (I.isReached()) {
      		I.inflateCCode(tCodeGenerator);
		}
     	}
     	// collect and output local variables and statements
    	LocalCVariables localCVariables = codeGenerator.getFlow().getTemps();
    	// Each try block adds to the flow's catch-frame count and requests temp a0 plus a
    	// remembered catch frame before the frame code is built.
    	localCVariables.collectTemp(Utilities.temp('a', 0), 'a', 0);
    	localCVariables.needRememberCatchFrame(true);
    	localCVariables.setCatchFrameCount(localCVariables.getCatchFrameCount() + 1);
    	codeGenerator.inflateTryBlock(tCodeGenerator.getCode().toArray(), this);
    }

    /** print the very terminal, including the PC extend of this try block
     */
    public String toString() {
	    return super.toString() + " limit: " + (getEnd().getEnd().getPC());
    }

}
