/*
 * Calling conventions in which generated calls pass a context argument followed by the active
 * clint variable, and generated methods declare those two parameters. Each getter computes its
 * array on first use through an overridable compute method. It then returns the same cached array
 * on every call, so altering its elements affects later callers.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

class CtxAclintCallingConventions extends CallingConventions {


    CtxAclintCallingConventions(Translator mt) {
	super(mt);
    }

    private Expression[] jtcCallRequiredArguments = null;
    public Expression[] getJtcCallRequiredArguments() {
	if (jtcCallRequiredArguments == null) {
	    jtcCallRequiredArguments = computeJtcCallRequiredArguments();
	}
	return jtcCallRequiredArguments;
    }
    /**
     * Plain calls and JTC-to-JTC calls receive the same two arguments here.
     */
    protected Expression[] computeJtcCallRequiredArguments() {
	return new Expression[]{
	    RuntimeNames.contextArgumentExpression,
	    RuntimeNames.getActiveClintVariableExpression()
	    };
    }

    private Expression[] jtcToJtcCallRequiredArguments = null;
    public Expression[] getJtcToJtcCallRequiredArguments() {
	if (jtcToJtcCallRequiredArguments == null) {
	    jtcToJtcCallRequiredArguments = computeJtcToJtcCallRequiredArguments();
	}
	return jtcToJtcCallRequiredArguments;
    }
    protected Expression[] computeJtcToJtcCallRequiredArguments() {
	return new Expression[]{
	    RuntimeNames.contextArgumentExpression,
	    RuntimeNames.getActiveClintVariableExpression()
	    };
    }

    private Expression[] cacheCallRequiredArguments = null;
    public Expression[] getCacheCallRequiredArguments() {
	if (cacheCallRequiredArguments == null) {
	    cacheCallRequiredArguments = computeCacheCallRequiredArguments();
	}
	return cacheCallRequiredArguments;
    }
    /**
     * Cache calls pass actual_method_clint_cache in place of the active clint.
     */
    protected Expression[] computeCacheCallRequiredArguments() {
	return new Expression[]{
	    RuntimeNames.contextArgumentExpression,
	    new IdentifierExpression(0, Identifier.lookup( "actual_method_clint_cache" ))
	    };
    }

    private Identifier[] methodRequiredArgumentNames = null;
    public Identifier[] getMethodRequiredArgumentNames() {
	if (methodRequiredArgumentNames == null) {
	    methodRequiredArgumentNames = computeMethodRequiredArgumentNames();
	}
	return methodRequiredArgumentNames;
    }
    /**
     * Names are in the same order as the call arguments and the types below: context first, then
     * the active clint.
     */
    protected Identifier[]computeMethodRequiredArgumentNames() {
	return new Identifier[]{
	    RuntimeNames.contextVariableName,
	    RuntimeNames.getActiveClintVariableName()
	    };
    }

    private
    Type[] methodRequiredArgumentTypes = null;
    public Type[] getMethodRequiredArgumentTypes() {
	if (methodRequiredArgumentTypes == null) {
	    methodRequiredArgumentTypes = computeMethodRequiredArgumentTypes();
	}
	return methodRequiredArgumentTypes;
    }
    /**
     * Types parallel the names by position, so both arrays must change together.
     */
    protected
    Type[] computeMethodRequiredArgumentTypes() {
	return new Type[]{
	    RuntimeType.context,
	    RuntimeType.clint
	    };
    }

}
