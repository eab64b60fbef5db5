/*
 * Models a while loop through the compiler's passes. check runs the condition and body for types
 * and definite assignment. inline and copyInline rewrite the two children, and code lays out
 * bytecode with the test at the bottom of the loop. print, constructor and traverse walk or
 * rebuild the same two children. cond must be non-null in every pass. body may be null in inline,
 * costInline, copyInline, code, print and printStatistics, but not in check.
 */
package oracle.aurora.ncomp.tree;

import java.util.Hashtable;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.asm.Label;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * WHILE statement
 */
public
class WhileStatement extends Statement {
    /**
     * The condition
     */
    protected Expression cond = null;
    public void setCond(Expression cond){
	this.cond = cond;   
    }
    public Expression getCond(){
	return cond;
    }


    /**
     * The loop body
     */
    protected Statement body = null;
    public void setBody(Statement body){
	this.body = body;   
    }
    public Statement getBody(){
	return body;
    }

    /**
     * Constructor
     */
    public WhileStatement(int where, Expression cond, Statement body) {
	super(93, where);
	this.cond = cond;
	this.body = body;
    }

    /**
     * Check statement
     */
    long check(Environment env, Context ctx, long vset, Hashtable exp) {
	// The loop's own context collects vsBreak from break statements inside the body.
	CheckContext newctx = new CheckContext(ctx, this);
	// The condition is checked first so the body starts from vsTrue, the variables assigned when
	// the condition holds; the result then intersects vsBreak with vsFalse.
	ConditionVars vsCond = cond.checkCondition(env, newctx, reach(env, vset), exp);

	// Check the condition
	cond = convert(env, newctx, Type.tBoolean, cond);

	// Check the body
	body.check(env, newctx, vsCond.vsTrue, exp);

	// The loop is left either by a break or by the condition being false
	return ctx.removeAdditionalVars(newctx.vsBreak & vsCond.vsFalse);
    }

    /**
     * Inline
     */
    public Statement inline(Environment env, Context ctx) {
        ctx = new Context(ctx, this);
        cond = cond.inlineValue(env, ctx);
	if (body != null) {
	    body = body.inline(env, ctx);
	}
        return this;
    }

    public int costInline(int thresh) {
        // The cost is one for the loop node plus its children; a null body adds nothing.
        return 1 + cond.costInline(thresh) + (body != null ? body.costInline(thresh) : 0);
    }

    public Statement copyInline(Context ctx, boolean valNeeded) {
        WhileStatement s = (WhileStatement) clone();
        s.cond = cond.copyInline(ctx);
	if (body != null) {
	    s.body = body.copyInline(ctx, valNeeded);
        }
        return s;
    }

    /**
     * Generate code
     */
    public void code(Environment env, Context ctx, Assembler asm) {
        // newctx supplies contLabel, where continue jumps and the test sits, and breakLabel, just
        // after the loop.
        CodeContext newctx = new CodeContext(ctx, this);

        // goto the condition check
        asm.add(where, 167, newctx.contLabel);
        // l1 marks the start of the body. The bottom test jumps back here while cond is true, so
        // each iteration costs one branch rather than a test plus a goto.
        Label l1 = new Label();
        asm.add(l1);

	if (body!=null)
	    body.code(env, newctx, asm);

        asm.add(newctx.contLabel);

        // Branches to l1 when cond is true; otherwise control falls through to breakLabel.
        cond.codeBranch(env, newctx, asm, l1, true);
        asm.add(newctx.breakLabel);
    }


    public void print(SourcePrintStream s) {
	super.print(s);
	Expression.print(s, cond, "while (", ")");
	if (body != null) {
	    s.print(" ");
	    body.print(s);
	} else
	    s.print(";");
    }

    public void printStatistics(SourcePrintStream s) {
	cond.printStatistics(s);
	if (body != null) {
	    body.printStatistics(s);
	}
    }

    /**
     * The usual method to convince the caller that we're a Syntax object.
     */
    public Expression constructor() {
        return super.constructor(makeConstructorCall(IntExpression.zero,
						     make(cond),
						     make(body)));
    }


    public void traverse(SyntaxWalker perform){
      super.traverse(perform);
      this.cond=(Expression)perform.follow(this.cond);
      this.body=(Statement)perform.follow(this.body);
    }

   public Syntax traverseInstance(SyntaxWalker checkWalker){
     Syntax ret=checkWalker.instanceToTraverse(this);
     ret.traverse(checkWalker);
     return ret;
    };

}
