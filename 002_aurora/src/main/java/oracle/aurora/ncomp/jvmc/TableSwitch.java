package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.tree.CaseStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * A JVM instruction which represents Java switch statements with
 * consecutive integral keys.
 */
class TableSwitch extends Switch
{
    int low;
    int high;
    Instruction[] jumpTable;

    /**
     * Construct an TableSwitch instruction.
     */
    TableSwitch()
    {
	// 0xaa is the JVM tableswitch opcode.
	super(0xaa, "tableswitch");
    }

    /**
     * Construct a TableSwitch instruction through JVM byte code.
     */
    Instruction extract(ByteCode code)
    {
        // Before the operands, the JVM pads with 0 to 3 bytes so that the next value starts at a
        // pc that is a multiple of 4. The loop skips those bytes.
        super.extract(code);

	while ((code.getPc() & 3) != 0) code.ub1();

	// store instruction (block) in jump target
	jumpDefault = new JumpTarget(code.sb4());
	// store low value
	low = code.sb4();
	// store high value
	high = code.sb4();
	// create jump table array
	int size = high - low + 1;
	// One entry for each key from low to high inclusive. Example: low 3, high 5 gives 3 targets.
	// Offsets stay raw JumpTargets until walk resolves them.
	jumpTable = new Instruction[size];
	// fill jump table array with jump target instances 
	for (int i = 0; i < size; ++i) {
	    jumpTable[i] = new JumpTarget(code.sb4());
	}

	return this;
    }

    /**
     * Update all jump instructions with resolved jump targets.
     */
    void walk(InstructionFlowWalker walker)
    {
        // Replaces each raw offset target with the instruction the walker resolves it to. The
        // default is handled first, then the table in key order.
        jumpDefault = walker.run(jumpDefault, this);

	int size = high - low + 1;
	for (int i = 0; i < size; ++i) {
            jumpTable[i] = walker.run(jumpTable[i], this);
        }
    }

    /**
     * Create a string representation of the primary TableSwitch
     * instruction.
     * Provide a Java source code representation of the instruction.
     */
    protected String toString_primary(int indent)
    {
	StringBuffer body = new StringBuffer();

	// A null jumpTable is treated as empty, so a switch that was never extracted prints no cases.
	int size = (jumpTable==null)?0:jumpTable.length;

	for (int i = 0; i < size; ++i) {
	    body.append("\n" + Utilities.padRight("", indent, ' ') +
			"  " + "case " + (low+i) + ": " +
                        "goto L" + jumpTable[i].getPC() + ";");
	}

	return body.toString();
    }

    /**
     * Create a syntax tree representation for the list of all
     * possible jump targets assigned to the TableSwitch instruction.
     * @see Switch
     */
    protected Statement[] inflateBody(CodeGenerator gen)
    {
	int size = (jumpTable==null)?0:jumpTable.length;
        int index;

        // Holds a case label and a goto for each key, plus the default pair. Example: 3 keys give
        // 8 statements.
        Statement[] jump = new Statement[2*(size+1)];

        for (index = 0; index < size; ++index) {
            jump[2*index  ] = new CaseStatement(0, Syntax.make(low+index));
            jump[2*index+1] = gen.makeGoto(jumpTable[index].makeLabelName(),
                                           jumpTable[index].getPC());
        }
        // index equals size here, so the default label and its goto fill the last two slots. A
        // null case value marks the default.
        jump[2*index  ] = new CaseStatement(0, null);
        jump[2*index+1] = gen.makeGoto(jumpDefault.makeLabelName(),
                                       jumpDefault.getPC());

	return jump;
    }
}
