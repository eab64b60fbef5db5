package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * A statement, with its labels and a comment.
 */
public class Statement extends Node {
    /**
     * Blocks open with their brace on the line of what they belong to.
     */
    public static boolean KRStyleOpenBrace = true;

    /**
     * This is null until the first label is added. hasLabel compares labels by reference.
     */
    protected Identifier labels[] = null;
    protected Documentation documentation = null;

    public Statement(int op, int where) {
	super(op, where);
    }

    /**
     * Does the statement carry this label?
     */
    public boolean hasLabel(Identifier lbl) {
	for (int i = 0 ; (labels != null) && (i < labels.length) ; i++) {
	    if (labels[i] == lbl) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Add labels after those the statement has.
     */
    public Statement addLabels(Identifier lbls[]) {
	if (labels == null) {
	    // The given array is kept, not copied, so later writes to it show up here.
	    labels = lbls;
	} else {
	    Identifier all[] = new Identifier[labels.length + lbls.length];
	    System.arraycopy(labels, 0, all, 0, labels.length);
	    System.arraycopy(lbls, 0, all, labels.length, lbls.length);
	    labels = all;
	}
	return this;
    }

    /**
     * Label the statement with the name that the parser read as the expression before ':'.
     */
    public void setLabel(Environment env, Expression e) {
	if (e instanceof IdentifierExpression) {
	    addLabels(new Identifier[] { ((IdentifierExpression)e).getId() });
	} else {
	    env.error(e.getWhere(), "invalid.label");
	}
    }

    public void setDocumentation(Documentation documentation) {
	this.documentation = documentation;
    }

    /*
     * Checking. check checks the statement from the variables assigned before it (see
     * Context) and returns those assigned after it: Context.DEAD_END when it cannot complete.
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	// Each kind of statement overrides this method. Any kind that does not is reported as
	// unsupported, and vset is returned unchanged.
	env.error(where, "comp.not.supported", opNames[op]);
	return vset;
    }

    /**
     * Check the statement that is a method's body: a method that returns a value (not a
     * constructor) must not reach the end of it.
     */
    public long checkMethod(Environment env, Context ctx, long vset, Hashtable exp) {
	vset = check(env, ctx, vset, exp);
	FieldDefinition f = ctx.getField();
	// If the end of the body can be reached, the method can finish without a value. That is an
	// error only when the method returns one.
	if ((vset != Context.DEAD_END) && f.isMethod() && !f.isConstructor()
	    && (f.getType().getReturnType() != Type.tVoid)) {
	    env.error(where, "return.required.at.end", f);
	}
	return vset;
    }

    /**
     * Check that the statement can be reached; one that cannot is reported, and is checked
     * as if it could, with every variable assigned.
     */
    public long reach(Environment env, long vset) {
	// A negative vset, with its top bit set, marks a point that cannot be reached.
	if (vset < 0) {
	    env.error(where, "stat.not.reached");
	    // Clearing only the sign bit makes the point reachable again and keeps every other bit as
	    // it was.
	    return vset & Long.MAX_VALUE;
	}
	return vset;
    }

    /**
     * Inline the expressions of the statement (see Expression.inline).
     */
    public Statement inline(Environment env, Context ctx) {
	return this;
    }

    /**
     * This is the clone Syntax.clone gives. Children are shared unless the class's own clone
     * copies them.
     */
    public Statement copyInline(Context ctx, boolean valNeeded) {
	return (Statement)clone();
    }

    /**
     * Every statement counts as one toward the inlining threshold, whatever thresh is.
     */
    public int costInline(int thresh) {
	return 1;
    }

    /**
     * Generate the code of the statement; each kind of statement codes itself.
     */
    public void code(Environment env, Context ctx, Assembler asm) {
	// Reaching this means a kind of statement has no code of its own. That is a compiler error,
	// not an error in the program.
	throw new CompilerError("no code for " + opNames[op]);
    }

    /**
     * The expression e that builds the statement, with the labels added.
     */
    public Expression constructor(Expression e) {
	if (labels == null) {
	    return e;
	}
	// The labels come back through a chained addLabels call on the rebuilt statement.
	return new MethodExpression(0, e, Identifier.lookup("addLabels"),
	    new Expression[] { makeArray("oracle.aurora.ncomp.java.Identifier", labels) });
    }

    public boolean isVisible() {
	return true;
    }

    /**
     * Does the statement print on more than one line?
     */
    public boolean isMultiLine(SourcePrintStream out) {
	return false;
    }

    /**
     * Print the comment and the labels; each statement goes on with its own text.
     */
    public void print(SourcePrintStream out) {
	printLabels(out);
    }

    protected void printLabels(SourcePrintStream out) {
	if (documentation != null) {
	    documentation.print(out);
	    out.indent();
	}
	// Each label prints as "name: " before the statement, in the order it was added.
	for (int i = 0 ; (labels != null) && (i < labels.length) ; i++) {
	    out.print(labels[i]);
	    out.print(": ");
	}
    }

    public void printStatistics(SourcePrintStream out) {
    }
}
