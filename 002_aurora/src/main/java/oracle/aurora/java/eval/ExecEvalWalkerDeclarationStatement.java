package oracle.aurora.java.eval;

import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;

public class ExecEvalWalkerDeclarationStatement extends ExecMethod  {

    public ExecEvalWalkerDeclarationStatement() {
	setSpecializers(new String[] {
	    "oracle.aurora.ncomp.tree.DeclarationStatement"
	});
    }


    /**
     * Defines a variable for each declarator that names an identifier; declarators without one are
     * left alone and the declaration itself is returned.
     */
    public Statement run( EvalWalker w,  Syntax form)  {
	 EvalWalker _rte_evalWalker = w;
	/* follow through expressions */
	DeclarationStatement ds = (DeclarationStatement) form;
	Statement[] _rte_decls = ds.getStatements();
	if (_rte_decls != null) {
	    for(int _rte_index = 0; _rte_index < _rte_decls.length; _rte_index++) {
		Statement _rte_next = _rte_decls[_rte_index];
		Statement _rte_test = _rte_next;
		if (_rte_test != null && _rte_test instanceof VarDeclarationStatement) {
		    VarDeclarationStatement x = (VarDeclarationStatement) _rte_test;
		    {

			// if we are ready to allocate something, follow then and define variable
			// if not, just leave the declared variable around and do nothing

			// FIXME - associate declared mods and class restrictions

			IdentifierExpression key = null;
			Expression init = null;
			// Starts from the declared type; array brackets written on the name are folded into it
			// below.
			Expression typeExpr = ds.getType();
			// pick up dims from errant expression
			Expression tmp;
			if (State.DEBUG)  System.out.println("-- typeExpr before wrap: " + typeExpr);
			// An initialized declarator holds name = value as an AssignExpression; split it into
			// target and initializer.
			if ((tmp = x.getExpr()) != null && tmp instanceof AssignExpression)  {
			    AssignExpression ae = (AssignExpression) tmp;
			    tmp = ae.getLeft();
			    init = ae.getRight();
			}
			// Each bracket on the name adds one array level, so "int a[][]" becomes an int type
			// wrapped twice.
			while (tmp != null && tmp instanceof ArrayAccessExpression) {
			    ArrayAccessExpression lhs = (ArrayAccessExpression) tmp;
			    typeExpr =  new ArrayAccessExpression(0, typeExpr,  null); 
			    tmp = lhs.getRight();
			}
			if (tmp != null && tmp instanceof IdentifierExpression)  {
			    IdentifierExpression lhs = (IdentifierExpression) tmp;
			    key = lhs;
			}
			// With no initializer, init stays null and that null is what gets followed as the
			// value.
			if (key != null)  {
			    // have a lhs; see when is ready to allocate
			    Expression value = (Expression) _rte_evalWalker.follow(init);
			    LocalField xtmp =  _rte_evalWalker.defineVariable(typeExpr, key.getId(), value);
			    if (State.DEBUG)  System.out.println("-- def: " + xtmp);
			}
			// if not have allocation, just leave things declared
		    } /* end _rte_test */
		} /* end _rte_test decl/declVar */
		// if undeclared, just ignore it
	    } /* end for all decls */
	} /* end decls */
	return ds;
    } /* end run */



}
