package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;

/**
 * A node of a method body: an expression or a statement, with its operator and its position in
 * the source.
 */
public class Node extends Syntax implements Constants {
    protected int op;
    protected int where;

    protected Node(int op, int where) {
	this.op = op;
	this.where = where;
    }

    /**
     * The operator code, one of the Constants codes.
     */
    public int getOp() {
	return op;
    }

    public int getWhere() {
	return where;
    }

    /**
     * Convert an expression to type t where the language allows it, reporting otherwise.
     */
    public Expression convert(Environment env, Context ctx, Type t, Expression e) {
	throw new CompilerError("convert not written yet");
    }
}
