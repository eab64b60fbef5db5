/*
 * Effective method that runs a call by having its method combination drive a
 * DemoGFEffectiveMethodCall carrying the argument.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

class DemoGFEffectiveMethod extends DemoGFMethod {

	MethodCombination mcomb;

	DemoGFEffectiveMethod(MethodCombination mcomb) {
		this.mcomb = mcomb;
		}

	void apply(Object generic_arg_0) {
		mcomb.drive(new DemoGFEffectiveMethodCall(mcomb, generic_arg_0));
		}

	public void toString_Attributes(StringBuffer buf) {
		super.toString_Attributes(buf);
		buf.append(" " + mcomb);
		}
	}
