package oracle.aurora.ncomp.jvmc;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;

/**
 * Marks a bytecode position that control can jump to; it carries its own pc and emits a C label
 * when inflated.
 */
class JumpTarget extends FlowNode {
   // JUMP TARGET (Breaks Later on Control Flow Path)



   /**
    * Shared opcode for unnamed jump targets.
    */
   protected static Opcode jumpTargetOpcode =
         new Opcode(0, "JumpTarget",
                    OpcodeSignature.make(0, ""),
                    1,       
                    new InstructionTargetForm("JUMP_TARGET"),
                    "L");
   JumpTarget()
   {
   }
   /**
    * Constructor: custom UNOPCODED sub-class.
    * @see Instruction
    */
   JumpTarget(int pc)
   {
      opcode = jumpTargetOpcode;
      setPC(pc);

   }

   /* 
    * From Table.
    */
   private Hashtable      fromTable = null;
   public Hashtable getFromTable()
   { 
      // The from table is built lazily on first use, so subclasses can override computeFromTable
      // to supply the actual sources.
      if (fromTable == null)
         fromTable = computeFromTable(); 
      return fromTable;
   }
   protected Hashtable computeFromTable()
   { 
      return Environment.newHashtable();
   }


   /**
    * A named target gets its own opcode carrying the name, and its label name is fixed at creation
    * rather than computed from the pc.
    */
   JumpTarget(int pc, String namestring)
   {
      opcode =  new Opcode         (0, "JumpTargetNamed",
                                    OpcodeSignature.make(0, ""),
                                    1,
                                    new InstructionTargetForm("JUMP_TARGET"),
                                    namestring);

      setPC(pc);
      setLabelName(Identifier.lookup(namestring));
   }
   /**
    * this instruction is a jump target.
    */
   public boolean isJumpTarget()
   {
      return true;
   }
   /**
    * Accessor: returns true if this instruction breaks the data flow analysis.
    * We break here iff the previous instruction has implicit flow
    * or we have more than one from site.
    */
   protected boolean isFlowBreaker(DataFlowWalker walker)
   { 
      Instruction prev = getPrev();
      if (prev != null && prev.hasImplicitFlow())
         return true;
 
      // if we have more than 1 from site, the control flow is breaking anyway.

      if (getFromTable().size() > 1)
         return true;

      return false;
   }
   /**
    * Jump targets always take part in structurizing.
    * @see ControlFlowGraph
    */
   boolean structurize(DataFlowWalker walker)
   {
      return true;
   }
   /* 
    * Label Name.
    */

   // the label name may be set at creation time,
   // otherwise it is computed when first needed.

   private Identifier labelName = null;
   public void setLabelName(Identifier labelName)
   { this.labelName = labelName; }
   public Identifier getLabelName()
   {
      if (labelName == null)
         labelName = computeLabelName();
      return labelName;
   }
   protected Identifier computeLabelName()
   { 
      // operator name followed by the pc.

      return Identifier.lookup(opcode.getOperatorName()+getPC()); 
   }
   protected String makeLabelName()
   { 
      return getLabelName().toString(); 
   }
   /**
    * Code Generation: inflate the instruction as a C label.
    */
   public void inflate(CodeGenerator generator)
   { 
      String lName = makeLabelName();
      // A null name means no label is emitted for this target.
      if (lName != null)
         generator.inflateInstructionAsLabel(lName, getFromTable());
   }
}
