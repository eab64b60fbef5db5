/*
 * Calling conventions in which generated calls pass context, a stack frame and the active clint,
 * and generated methods declare context, previous frame and clint parameters. Each getter computes
 * its array on first use through an overridable compute method and afterwards returns that same
 * cached array.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

class CtxFrameAclintCallingConventions extends CallingConventions {


    CtxFrameAclintCallingConventions(Translator mt) {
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
     * Ordinary calls forward the previous stack frame as the frame argument.
     */
    protected Expression[] computeJtcCallRequiredArguments() {
	return new Expression[]{
	    RuntimeNames.contextArgumentExpression,
	    RuntimeNames.getPrevStackFrameExpression(),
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
    protected Expression[] computeCacheCallRequiredArguments() {
	// Cache calls keep the frame in second place but pass actual_method_clint_cache instead of the
	// active clint.
	return new Expression[]{
	    RuntimeNames.contextArgumentExpression,
	    RuntimeNames.getPrevStackFrameExpression(),
	    new IdentifierExpression(0, Identifier.lookup( "actual_method_clint_cache" ))
	    };
    }

    private Expression[] jtcToJtcCallRequiredArguments = null;
    public Expression[] getJtcToJtcCallRequiredArguments() {
	if (jtcToJtcCallRequiredArguments == null) {
	    jtcToJtcCallRequiredArguments = computeJtcToJtcCallRequiredArguments();
	}
	return jtcToJtcCallRequiredArguments;
    }
    /**
     * Calls between JTC methods pass the no-argument macro call JTC_THIS_FRAME_ADDR() in the frame
     * slot, instead of the previous frame that ordinary calls forward.
     */
    protected Expression[] computeJtcToJtcCallRequiredArguments() {
	return new Expression[]{
	    RuntimeNames.contextArgumentExpression,
	    new MethodExpression(
		 0, // flags
		 null,	// enclosing
				 Identifier.lookup("JTC_THIS_FRAME_ADDR"),
				 new ExpressionStack(0).toArray()),
	    RuntimeNames.getActiveClintVariableExpression()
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
     * The order context, previous frame, active clint matches the argument arrays above and the
     * types below, position by position.
     */
    protected Identifier[]computeMethodRequiredArgumentNames() {
	return new Identifier[]{
	    RuntimeNames.contextVariableName,
	    RuntimeNames.getPrevStackFrameName(),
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
     * Each type sits at the same index as its name, so the two arrays must change together.
     */
    protected
    Type[] computeMethodRequiredArgumentTypes() {
	return new Type[]{
	    RuntimeType.context,
	    RuntimeType.frame,
	    RuntimeType.clint
	    };
    }

}
