/*
 * Models the swap bytecode: data flow exchanges the top two stack entries, and output either
 * assigns each output temporary from the opposite input temporary or emits a SWAP_ runtime call.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.runtime.JTCRuntime;

class Swap extends StackInstruction {
	Swap() { super(95, "**", "swap"); }

	FlowState eval(DataFlowWalker walker) {
		super.eval(walker);
		out.swap();
		return out;
		}

	protected boolean isFlowBreaker(DataFlowWalker walker) {
		// Swap always falls through to the next instruction.
		return false;
		}

	protected void mockC_primary(InstructionFlow flow) {
		// These calls' results are discarded.
		in.height();
		in.top(1);
		in.top(2);

		System.out.print("\n    "+
			out.tempArgName(1, flow)+" = "+in .tempArgName(2, flow)+"; "+
			out.tempArgName(2, flow)+" = "+in .tempArgName(1, flow)+"; "
			);
		}

	public void inflate(CodeGenerator gen) {
		in.height();
		char t1 = in.top(1);
		char t2 = in.top(2);

      ExpressionStack args = 
			new ExpressionStack(2);
		   args.push(
            gen.makeArgument(
					out.tempArgName(1, gen.getFlow())
					));
		   args.push(
            gen.makeArgument(
					out.tempArgName(2, gen.getFlow())
					));
		
		// The runtime name joins the type characters of the top and second entries and upper-cases
		// them; for example, i and a give SWAP_IA.
		gen.inflateVoidCallStatement(
			JTCRuntime.make(("SWAP_"+t1+t2).toUpperCase()),
			args.toArray()
		);
		}

}
