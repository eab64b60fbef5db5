/*
 * Base for switch bytecodes. It pops one index operand and has no fall-through, and it renders a
 * switch whose body is the case text plus a goto to jumpDefault. Here the case text is empty and
 * inflateBody returns null.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Statement;

class Switch extends Instruction {
	protected Instruction jumpDefault;

	Switch(int opcode, String name) {
		this.opcode = new Opcode(opcode, name, OpcodeSignature.make(1, ""), 1);
		}
	
	boolean hasImplicitFlow() {
		// Control leaves only through the case targets or the default, so a walker ends its block
		// after this instruction.
		return false;
		}
	
	protected String toString_primary(int pad) {
		return "";
		}

	public String toString() {
		// The case indent grows with FlowState's maximum stack height.
		return super.toString()+" {"+
			toString_primary(14+FlowState.getMaxStackHeight())+
			toStringDefault(14+FlowState.getMaxStackHeight())+
			'\n'+Utilities.padRight("", 15, ' ')+"}";
		}
	
	protected String toStringDefault(int pad) {
		// jumpDefault must be set before printing; otherwise getPC is called on null.
		return '\n'+Utilities.padRight("", pad, ' ')+
			  "  "+
			  "default: goto L"+jumpDefault.getPC()+";";
		}
	
	public void mockC(InstructionFlow flow) {
		System.out.print("\n    "+"switch(");
		mockC_args(1, flow);
		System.out.print(")"+" {"+
			toString_primary(4)+
			toStringDefault(4)+
				"\n    }"
			);
		}
	
	public void inflate(CodeGenerator gen) {
		ExpressionStack index_args = 
			new ExpressionStack(1);
		// The single popped operand is the switch index and is passed as the first collected
		// argument.
		collectTemps(1, gen, index_args);
		
		gen.inflateInstructionSwitch(
			index_args.toArray()[0],
			inflateBody(gen)
		);
	}
	
	protected Statement [] inflateBody(CodeGenerator gen) {
		return null;
	}
}
