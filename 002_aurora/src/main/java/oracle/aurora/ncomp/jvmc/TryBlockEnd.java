/*
 * Marks where a try region ends in the instruction chain and links back to its TryBlockBegin. A
 * new marker starts unreached and becomes reached once its predecessor is reached and falls
 * through. insert splices it ahead of its end instruction, and when several markers meet, the
 * regions that began earlier close later. inflate emits a call named after the mnemonic with the
 * end PC and begin PC.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A delimiter for the end of a try block.
 **/
class TryBlockEnd extends TryFlow {
  private Instruction end;
  private TryBlockBegin begin;
  TryBlockEnd(Instruction end) {
    super("TryBlockEnd");
    setEnd(locateAttached(end));
    isReached(false);
  }

  public void setEnd(Instruction end) { 
    this.end = end; 
  }

  public Instruction getEnd() { 
    return end; 
  }

  public void setBegin(TryBlockBegin begin) {
    this.begin =  begin; 
  }

  public TryBlockBegin getBegin() {
    return begin;
  }

  public void setPrev(Instruction prev) {
    super.setPrev(prev);
    Instruction prior = getPrev();
    if (prior.isReached() && prior.hasImplicitFlow()) {
      isReached(true);
    }
  }

  public void insert()
  {
    Instruction my_end  = getEnd();

    // Keep a jump target together with the instruction it targets.
    Instruction prev = my_end.getPrev();
    // A jump target for the end instruction stays directly in front of it, so the marker goes
    // ahead of both.
    if (prev.isJumpTargetFor(my_end)) { my_end = prev; }

    (my_end.getPrev()).setNextAsInsert(this);
    // Copies the predecessor's PC and out value into in and out, so the marker leaves the state
    // unchanged.
    setPC(getPrev().getPC());
    in  = (getPrev()).out ;
    out = in;
  }

  public void setNextAsInsert(Instruction node) {
    if (node instanceof TryBlockEnd) {
      setNextAsInsert((TryBlockEnd)node);
    } else {
      super.setNextAsInsert(node);
    }
  }

  /**
   * Inserts node right after this if this is enclosed by node's
   * try block; otherwise hands node to the previous instruction.
   */
  public void setNextAsInsert(TryBlockEnd node) {
    // An end whose try began at PC 10 encloses one that began at PC 14 and goes after it;
    // otherwise the request moves one node back and is tested again.
    if (isEnclosedBy(node)) {
      super.setNextAsInsert(node);
    } else {
      getPrev().setNextAsInsert(node);
    }
  }

  protected boolean isEnclosedBy(TryBlockEnd node) {
    return node.getBegin().getBegin().getPC() < getBegin().getBegin().getPC();
  }

  public void inflate(CodeGenerator cgen) {
    Expression arg[] = new Expression[2];

    arg[0]  = Syntax.make(getEnd().getPC());
    arg[1]  = Syntax.make(getBegin().getBegin().getPC());
    cgen.inflateVoidCallStatement(Identifier.lookup(JavaName.toCPP(opcode.getMnemonicName())), arg);
  }

  public String toString() {
    return super.toString() + " beg: " + getBegin();
  }

}
