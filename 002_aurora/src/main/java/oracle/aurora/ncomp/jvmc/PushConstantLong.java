/*
 * Handles a long-constant push. When constant folding is on, eval marks which shared long constant
 * the method's temps must declare. inflate emits a void call that builds the long in the
 * destination temp.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Syntax;

class PushConstantLong extends PushConstant {
    PushConstantLong(int n, String name, int value) {
	super(n, 1, "xl", name, value, EoType.sb8);
    }
    FlowState eval(DataFlowWalker walker) {
	super.eval(walker);
	// out is from PushConstant.eval()
	InstructionFlow flow = walker.getFlow();
	LocalCVariables temps = flow.getTemps();
	Translator t = flow.getTranslator();
	// Only values 0 and 1 have a dedicated temp flag. Any other value just prints a message and
	// sets nothing.
	if (t.getTranslationConfiguration().foldPushConstant()) {
	    switch (value) {
	    case 0:
		temps.needLongConstant0(true);
		break;
	    case 1:
		temps.needLongConstant1(true);
		break;
	    default:
		System.out.println("-- wrong value: " + value);
		break;
	    }
	}
	return out;
    }
    /**
     * Names the shared constant instead of a literal, so a value of 1 reads as JVCONST_LONG_1.
     */
    protected String getConstantValue() {
	return "JVCONST_LONG_" + value;
    }
    public void inflate(CodeGenerator generator) {
	Identifier jvConstLong = RuntimeNames.makeConstLong;
	ExpressionStack temps = new ExpressionStack(2);
	// The long is passed as a high word of 0 and a low word holding value, followed by the
	// destination temp as the last argument.
	temps.push(Syntax.make(0));
	temps.push(Syntax.make(value));
	temps.push(generator.makeArgument(out.lvalueTempLocName(this, in.height(), generator.getFlow())));
	generator.inflateVoidCallStatement(jvConstLong, temps.toArray());
    }

    public static void main(String argv[]) {
        System.out.println("" + ((long)(1)));
    }

}
