/*
 * Resolves the branch targets of an instruction flow to label instructions. scan visits each
 * instruction in the linked list and lets it walk this object, which calls run(instruction,
 * target) for its branch. run turns the relative target PC into an absolute offset and looks it up
 * in the bytecode-offset map of the code.
 */
package oracle.aurora.ncomp.jvmc;

/** 'support' of control flow ajustments**/
class                     AdjustControlFlow   implements InstructionFlowWalker{

  InstructionFlow         flow;
  Instruction             map[];

  AdjustControlFlow       (InstructionFlow flow) {
    this.flow       = flow;
    this.map        = flow.getCode().getInstructionMap();
    // Without the map, no offset can be resolved.
    if (this.map   == null)  
        Utilities.error("can not adjust contol flow, " + flow + " has no map");
  }


  Instruction             ByteCodeOffsetToInstruction
                            (int offset) {
    return map[ offset];
  }

  public Instruction      run           (Instruction    instruction, 
                                         Instruction    target) {
    int                   fromPC;
                          fromPC   
                       = instruction    .getPC();
    // the target's PC is relative to the branching instruction
    int                   toPC   
                       =  target        .getPC() + fromPC;

    // Example: a branch at PC 20 with a relative target of -8 gives 12, and map[12] then supplies
    // the label for target.
    Instruction           mapEntry = map[toPC];
                          mapEntry =  mapEntry.getLabel(target);
   
    return                   mapEntry;
  }

  public  Instruction     run      
                            (Instruction     instruction) {
    instruction.walk        (this);
    return      instruction;
  }

  public  void            scan(){
    for(Instruction inst = flow.getInstructions(); inst != null; inst = inst.getNext()) {
      run(inst);
    }
  }
}
