/*
 * Array access node that type-checks as usual when the operand is an array and the index is
 * int-compatible. Otherwise it rewrites itself into the call GetAt.doGetAt(operand, index), boxing
 * a primitive index through ScriptingRuntime.toObject. checkValue makes this rewrite and sets
 * transformed. After that, every other overridden phase forwards to the substitute call:
 * assignment and left-hand-side checks, inlining, cost and code generation. checkValue must
 * therefore run before those phases for the rewrite to take effect.
 */
package oracle.aurora.java.eval;

import java.util.Hashtable;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

public class ArrayAccessExpressionTest extends ArrayAccessExpression
{
  public ArrayAccessExpressionTest (int where, Expression left, Expression right)
  {
    super (where, left, right);
  }

  /**
   * Brackets the printed access in marker comments and shows the substitute call, which prints as
   * null until checkValue has made the rewrite.
   */
  public void print_unwrapped (SourcePrintStream out)
  {
    out.print ("(/*_AAES_*/ ");
    super.print_unwrapped (out);
    out.print ("/*_AAES_ " + substitute + " */)");
  }

  /**
   * Set only by reInitForChecking; once true, substitute is non-null and stands in for this node.
   */
  boolean transformed = false;
  MethodExpression substitute;

  /**
   * Marks the node rewritten and gives it the error type until the substitute's own check supplies
   * the real type.
   */
  void reInitForChecking ()
  {
    transformed = true;
    setType (Type.tError);
  }

  // Non-array or non-int indexed access is rewritten into a GetAt.doGetAt call
  public long checkValue (Environment env, Context ctx, long vset,
                          Hashtable exp)
  {
    // A second check of a rewritten node re-checks only the substitute, so the rewrite is made at
    // most once.
    if (transformed)
      {
        vset = substitute.checkValue (env, ctx, vset, exp);
        setType (substitute.getType ());
        return vset;
      }
    else
      {
        ArrayAccessExpressionTest self = this;
        Expression index = self.getIndex ();
        Expression left  = self.getRight ();
        // Without an index, the plain array-access check applies.
        if (index != null)
          {
            // Both operands are checked first so that their types are known for the decision
            // below.
            left. checkValue (env, ctx, vset, exp);
            index.checkValue (env, ctx, vset, exp);
            Type indexType = index.getType ();
            // Example: an int[] operand with an int index stays an ordinary access, while a
            // non-array operand with index 3 becomes GetAt.doGetAt(operand,
            // ScriptingRuntime.toObject(3)).
            if (left.getType ().isType (TC_ARRAY) && 
                (indexType.isType (TC_INT)
                 || index.fitsType (env, Type.tInt)))
              return super.checkValue (env, ctx, vset, exp);
            else 
              if (indexType.isPrimitive ())
                index = new MethodExpression
                  (0, new IdentifierExpression (0, 
                                                Identifier.lookup 
                                                ("ScriptingRuntime")),
                   Identifier.lookup ("toObject"),
                   new ExpressionStack (1).push (index).toArray ());
            substitute = new MethodExpression
              (0, new IdentifierExpression (0, 
                                            Identifier.lookup ("GetAt")),
               Identifier.lookup ("doGetAt"),
                   new ExpressionStack (2).push (left).push (index).toArray ());
            
            reInitForChecking ();
            vset = substitute.checkValue (env, ctx, vset, exp);
            // The access has the substitute's type, as the expressions around it need.
            setType (substitute.getType ());
            return vset;
          }
        return super.checkValue (env, ctx, vset, exp);
      }
  }

  static Type receiverIsNotClassErrorType   = Type.tType ("L < receiver is primitive >");
  static Type noMatchErrorType  = Type.tType ("L<no_matching_method_found>");


  /**
   * Each override from here on delegates to substitute once the rewrite has happened, so later
   * phases work on the doGetAt call and never on the original array access.
   */
  public long checkAssignOp (Environment env, Context ctx, long vset,
                             Hashtable exp, Expression outerExp)
  {
    if (transformed)
      return substitute.checkAssignOp (env, ctx, vset, exp, outerExp);
    return super.checkAssignOp (env, ctx, vset, exp, outerExp);
  }
  public long checkLHS (Environment env, Context ctx, long vset, 
                        Hashtable exp)
  {
    if (transformed)
      return substitute.checkLHS (env, ctx, vset, exp);
    return super.checkLHS (env, ctx, vset, exp);
  }
  public Type toType (Environment env, Context ctx)
  {
    if (transformed)
      return substitute.toType (env, ctx);
    return super.toType (env, ctx);
  }
  public Expression inline (Environment env, Context ctx)
  {
    if (transformed)
      return substitute.inline (env, ctx);
    return super.inline (env, ctx);
  }
  public Expression inlineValue (Environment env, Context ctx)
  {
    if (transformed)
      return substitute.inlineValue (env, ctx);
    return super.inlineValue (env, ctx);
  }
  public Expression inlineLHS (Environment env, Context ctx)
  {
    if (transformed)
      return substitute.inlineLHS (env, ctx);
    return super.inlineLHS (env, ctx);
  }
  public Expression copyInline (Context ctx)
  {
    if (transformed)
      return substitute.copyInline (ctx);
    return super.copyInline (ctx);
  }
  public int costInline (int thresh)
  {
    if (transformed)
      return substitute.costInline (thresh);
    return super.costInline (thresh);
  }
  public void codeValue (Environment env, Context ctx, 
                         Assembler asm)
  { 
    if (transformed)
      substitute.codeValue (env, ctx, asm);
    else
      super.codeValue (env, ctx, asm);
  }
}
