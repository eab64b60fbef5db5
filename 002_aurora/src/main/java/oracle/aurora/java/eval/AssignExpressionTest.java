/*
 * Assignment node that, during checkValue, swaps a store into a transformed
 * ArrayAccessExpressionTest for a PutAt.doPutAt call and sends later compiler phases to that call.
 * checkValue must run before the other overrides, because it alone sets the flag and the
 * substitute they branch on. Until then, or when the left side is not transformed, each override
 * behaves as the plain AssignExpression.
 */
package oracle.aurora.java.eval;

import java.util.Hashtable;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

/** AssignExpressionTest is an assignment that, when its left side is a
  * transformed array access, is replaced by a call to PutAt.doPutAt.
  */
public
class AssignExpressionTest extends AssignExpression {

  /**
   * Built only in checkValue, so it stays null until then.
   */
  MethodExpression substitute;
  boolean transformed;

  public AssignExpressionTest(int where, Expression left, Expression right) {
    super(where, left, right);
  }


  /**
   * Wraps the plain assignment in marker comments and shows the substitute, which prints as null
   * when no transformation happened.
   */
  public void print_unwrapped(SourcePrintStream out) {
    out.print("(/*_=S_*/ ");
    super.print_unwrapped(out);
    out.print("/*_=S_ " + substitute + " */)");
  }

  public long checkValue(Environment env, Context ctx, long vset,
			 Hashtable exp) {
    // The right side is checked first; an identifier on the left is then checked as an assignment
    // target, and any other left side as a value.
    long vs = getRight().checkValue(env, ctx, vset, exp);
    vs = (getLeft() instanceof IdentifierExpression) ? getLeft().checkLHS(env, ctx, vs, exp)
                                                     : getLeft().checkValue(env, ctx, vs, exp);
    setType(getLeft().getType());
    // The right side is converted to the left's type before the substitute captures it, so the
    // call receives the converted value.
    setRight(convert(env, ctx, getType(), getRight()));
    Expression l = getLeft();
    if (l == null) { /*fall through*/ }
    else if (l instanceof ArrayAccessExpressionTest) {
      ArrayAccessExpressionTest arr = (ArrayAccessExpressionTest)l;
      if (arr.transformed) {
	transformed = true;
	// The call's arguments are the arguments of the array access's own substitute, followed by the
	// converted right side as the last argument.
	substitute = new MethodExpression(0,
					  new IdentifierExpression(0,Identifier.lookup("PutAt")),
					  Identifier.lookup("doPutAt"),
					  new ExpressionStack(2).push(arr.substitute.getArgs()).push(getRight()).toArray());
      }
    }
    // The substitute is checked with the vset produced by checking both sides, so its result is
    // what callers receive.
    if (transformed) return substitute.checkValue(env, ctx, vs, exp);
    else return vs;
  }

  public long checkAssignOp(Environment env, Context ctx, long vset, Hashtable exp,
			       Expression assignOp) {
    if (transformed) return substitute.checkAssignOp(env, ctx, vset, exp, assignOp);
    else return super.checkAssignOp(env, ctx, vset, exp, assignOp);
  }

  public long checkLHS(Environment env, Context ctx, long vset, Hashtable exp) {
    if (transformed) return substitute.checkLHS(env, ctx, vset, exp);
    else return super.checkLHS(env, ctx, vset, exp);
  } 

  public Type toType(Environment env, Context ctx) {
    if (transformed) return substitute.toType(env,ctx);
    else return super.toType(env,ctx);
  }

  /**
   * Returning the substitute's inlined form replaces this assignment in the tree with the call.
   */
  public Expression inline(Environment env, Context ctx) {
    if (transformed) return substitute.inline(env,ctx);
    else return super.inline(env, ctx);
  }


  public Expression inlineValue(Environment env, Context ctx) {
    if (transformed) return substitute.inlineValue(env,ctx);
    else return super.inlineValue(env, ctx);
  }

  public Expression inlineLHS(Environment env, Context ctx) {
    if (transformed) return substitute.inlineLHS(env,ctx);
    else return super.inlineLHS(env,ctx);
  }

  public Expression copyInline(Context ctx) {
    if (transformed) return substitute.copyInline(ctx);
    else return super.copyInline(ctx);
  }

  public int costInline(int th) {
    if (transformed) return substitute.costInline(th);
    else return super.costInline(th);
  }

  /**
   * Code generation emits the doPutAt call in place of the assignment's own code.
   */
  public void codeValue(Environment env, Context ctx, Assembler asm) {
    if (transformed) substitute.codeValue(env,ctx,asm);
    else super.codeValue(env, ctx, asm);
  }

  public void code(Environment env, Context ctx, Assembler asm) {
    if (transformed) substitute.code(env,ctx,asm);
    else super.code(env, ctx, asm);
  }
}
