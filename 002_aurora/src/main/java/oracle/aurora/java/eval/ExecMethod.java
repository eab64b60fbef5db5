/*
 * Base type for the methods of the Exec generic function; each subclass evaluates one kind of
 * statement node with the given walker.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.dynamic.dispatch.DynamicMethod;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Abstract class for Execs
 */
public abstract class ExecMethod extends DynamicMethod {

    public abstract Statement run(EvalWalker w, Syntax s);

}
