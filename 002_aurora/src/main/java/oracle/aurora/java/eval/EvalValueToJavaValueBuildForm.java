/*
 * Builds, for an evaluated value and a variable name, the expression that reads that variable as a
 * plain Java value. It works as a single-dispatch generic function over one shared instance. make
 * first asks the discriminator for a method already chosen for the value. On a miss it computes
 * the effective method from the registered builders, then calls that method's make with the value
 * and name.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.dynamic.dispatch.GenericFunction;
import oracle.aurora.ncomp.dynamic.dispatch.JavaMethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.MethodCombination;
import oracle.aurora.ncomp.dynamic.dispatch.SingleDispatchDiscriminator;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;

public class EvalValueToJavaValueBuildForm extends GenericFunction {
	public static final String dynamicSignature = "vn";
	public static final String methodCombination = "JavaMethodCombination";
	
	public final Expression 
	funcall(Object value,Identifier name) {
		// The lookup is keyed on the value alone; the name plays no part in choosing the method.
		Object	fun = discriminator.get(value);
		if (fun == null) {
			fun = computeEffectiveMethod(new Object[] {value});
		}

		return ((EvalValueToJavaValueBuildFormMethod) fun).make(value,name);
	}

	/**
	 * Static entry point that routes through the shared instance, so callers need no instance of
	 * their own.
	 */
	public static final Expression 
	make(Object value,Identifier name) {
		Object	fun = self.discriminator.get(value);
		if (fun == null) {
			Object[]	args = {value};
			fun = self.computeEffectiveMethod(args);
		}

		return ((EvalValueToJavaValueBuildFormMethod) fun).make(value,name);
	}

	public static boolean 
	add(DynamicMethod m) {
		self.addMethod(m);
		// Always reports success, whatever addMethod does.
		return true;
	}


	/**
	 * This single instance holds every method registered through add.
	 */
	private static final EvalValueToJavaValueBuildForm self = 
		new EvalValueToJavaValueBuildForm();

	public EvalValueToJavaValueBuildForm() {
		// Dispatch is on one argument, the value, which matches the single-element argument arrays
		// used above.
		discriminator = new SingleDispatchDiscriminator();
	}

	public MethodCombination
	computeMethodCombination(DynamicMethod m[]) {
		return new JavaMethodCombination(m);
        }

	public DynamicMethod
	computeEffectiveMethod(MethodCombination mcomb) {
		// The combination builds the effective method from a wrapper that drives it at call time.
		return mcomb.computeEffectiveMethod(
			new EvalValueToJavaValueBuildFormEffectiveMethod(mcomb));
        }
}
