package oracle.aurora.ncomp.dynamic.dispatch;

class DemoGFEffectiveMethodCall extends EffectiveMethodCall {

	Object generic_arg_0; // in general this should be array of objects,
	// maybe array of arrays...

	DemoGFEffectiveMethodCall(MethodCombination mcomb, Object generic_arg_0) {
		super(mcomb);
		this.generic_arg_0 = generic_arg_0;
		}

	/**
	 * Every method that the combination passes in must be a DemoGFMethod, or the cast throws.
	 */
	public void invoke(DynamicMethod dm) {
		((DemoGFMethod) dm).apply(generic_arg_0);
		}
	}
