/*
 * Exec method specialized on the Statement base class: builds a new walker from the current one
 * and the node, and lets the node traverse itself with that walker.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class ExecEvalWalkerStatement extends ExecMethod  {

/* ctor */
    public ExecEvalWalkerStatement() {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.Statement"
	});
    }

    public Statement run( EvalWalker w,  Syntax form)  {
	Statement result = null;
	Statement _rte_node = (Statement) form;
        EvalWalker _rte_newWalker = new EvalWalker(w, _rte_node);
        result = (Statement) _rte_node.traverseInstance(_rte_newWalker);
	return result;
    }

}
