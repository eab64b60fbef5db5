/*
 * Hand-written generic function with one dispatched argument, held as the singleton self.
 */
package oracle.aurora.ncomp.dynamic.dispatch;

class DemoGF extends GenericFunction {

	static DemoGF self = new DemoGF();

	static void add(DynamicMethod m) {
		self.addMethod(m);
		}

	DemoGF() {
		discriminator = new SingleDispatchDiscriminator();
		System.out.println("-- discriminator.table: "+discriminator.table);
		}

	/**
	 * Reuses what the discriminator returns for the argument; on a miss, the effective method is
	 * computed from a one-element argument array and then called.
	 */
	static void apply(Object generic_arg_0) {
		Object gfm = self.discriminator.get(generic_arg_0);

		if (gfm == null) {
			Object[] _arguments = new Object[1];
			_arguments[0] = generic_arg_0;
			gfm = self.computeEffectiveMethod(_arguments);
			}
		((DemoGFMethod) gfm).apply(generic_arg_0);
		}

	public MethodCombination computeMethodCombination(DynamicMethod[] methods) {
		return new JavaMethodCombination(methods);
		}

	public DynamicMethod computeEffectiveMethod(MethodCombination mc) {
		return mc.computeEffectiveMethod(new DemoGFEffectiveMethod(mc));
		}
	}
