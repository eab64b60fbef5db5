/*
 * Method-call node that, during type checking, replaces a call that would otherwise fail with a
 * substitute call. If no method matches and a generic function is registered under the method's
 * name, the call becomes a call to that function with the receiver as first argument. If the
 * receiver is primitive, the receiver is boxed first through ScriptingRuntime.toObject. The error
 * hooks tag the node with a marker type, and checkValue compares against those markers to pick the
 * case. After the switch the transformed flag is set and later checking, inlining and code
 * generation go to the substitute, so checkValue must run before those methods.
 */
package oracle.aurora.java.eval;

import java.util.Hashtable;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

public class
MethodExpressionTest
  extends MethodExpression
{
  /**
   * Marker types used only as identity tags between the error hooks and checkValue, which compares
   * them with ==.
   */
  static Type receiverIsNotClassErrorType = Type.tType("L < receiver is primitive >");
  static Type noMatchErrorType = Type.tType("L<no_matching_method_found>");
  
  public
  MethodExpressionTest(int where, Expression right, Identifier id, Expression args[])
  {
    super(where,right,id,args);
  }
  public
  MethodExpressionTest(int where, Expression right, FieldDefinition field, Expression args[])
  {
    super(where,right,field,args);
  }
  public void
  print_unwrapped(SourcePrintStream out)
  {
    out.print("(/*_MES_*/ ");
    super.print_unwrapped(out);
    out.print("/*_MES_ "+ substitute + " */)");
  }
  /**
   * Set once checkValue has built a substitute; from then on every overridden method below
   * forwards to it.
   */
  boolean transformed=false;
  MethodExpression substitute;
  /**
   * Resets the node's type to the error type before the substitute is checked and its results are
   * copied back.
   */
  void
  reInitForChecking()
  {
    transformed=true;
    setType(Type.tError);
  }
  public long
  checkValueFoundRightNotClass(Environment env,Context ctx,long vset)
  {
    // mark the error instead of reporting it; checkValue substitutes later
    setType(receiverIsNotClassErrorType);
    return vset;
  }
  /**
   * Otherwise the node is tagged with the no-match marker type and vset is returned unchanged, so
   * checkValue can substitute the generic function call.
   */
  public long 
  checkValueFoundNoMatch(Environment env,Context ctx,String msgTag,ClassDeclaration cd,ClassDefinition cc,long vset)
  {
    // with no generic function of that name to call instead, reported as the compiler does
    if (!(State.genericFunctionTable.get(getId()) instanceof Identifier))
      return super.checkValueFoundNoMatch(env,ctx,msgTag,cd,cc,vset);
    setType(noMatchErrorType);
    return vset;
  }

  /**
   * On a repeat check of a node already transformed, only the substitute is checked, and its type
   * is taken over.
   */
  public long
  checkValue(Environment env, Context ctxIn, long vsIn, Hashtable exp)
  {
    if (transformed){
      long res = substitute.checkValue(env,ctxIn,vsIn,exp);
      // Grab substitute's type...
      setType(substitute.getType());
      return res;
    }
    long vs = super.checkValue(env,ctxIn,vsIn,exp);
    Type checkedType = getType();
    if (checkedType == noMatchErrorType) {
      // no matching method: call the generic function registered under this name,
      // passing the receiver as first argument
      Object gf = State.genericFunctionTable.get(getId());
      // Example: an entry "Util.size" for id size splits into qualifier Util and name size. The
      // call x.size(a) is then replaced by Util.size(x, a), with the receiver pushed ahead of the
      // original arguments.
      if (gf != null && gf instanceof Identifier) {
        Identifier gfName = (Identifier) gf;
        Identifier name = gfName.getName();
        Identifier qualifier = gfName.getQualifier();
        substitute = new MethodExpression(0, new IdentifierExpression(0, qualifier), name,
                                          new ExpressionStack(2).push(getRight()).push(getArgs()).toArray());
      }
      reInitForChecking();
      if (State.DEBUG) System.out.println("-- GF-transformed: " + this);
      vs = substitute.checkValue(env, ctxIn, vs, exp);
      // Field, type and class are copied from the checked substitute, so code that reads this node
      // sees the substitute's resolution.
      setField(substitute.getField());
      setType(substitute.getType());
      setClazz(substitute.getClazz());
    } else if (checkedType == receiverIsNotClassErrorType) {
      // primitive receiver: substitute ScriptingRuntime.toObject(receiver).method(args...)
      substitute = new MethodExpression(0, new MethodExpression(0, new IdentifierExpression(0, Identifier.lookup("ScriptingRuntime")),
                                        Identifier.lookup("toObject"), new ExpressionStack(1).push(getRight()).toArray()),
                                        getId(), getArgs());
      reInitForChecking();
      vs = substitute.checkValue(env, ctxIn, vs, exp);
      setField(substitute.getField());
      setType(substitute.getType());
      setClazz(substitute.getClazz());
    }
    return vs;
  }

  /**
   * Like the methods below, this uses the superclass logic until a substitute exists and forwards
   * to the substitute afterwards.
   */
  public long
  checkAssignOp(Environment env, Context ctxIn, long vsIn, Hashtable exp, Expression outside) {
    return
      transformed==false
      ? super.checkAssignOp(env,ctxIn,vsIn,exp,outside)
      : substitute.checkAssignOp(env,ctxIn,vsIn,exp,outside);
  }

  /**
   * Check a LHS
   */
  public long 
  checkLHS(Environment env, Context ctxIn, long vsIn, Hashtable exp) {
    long vsOut;
    if (transformed==false) {
      vsOut = super.checkLHS(env,ctxIn,vsIn,exp);
    } else {
      vsOut = substitute.checkLHS(env,ctxIn,vsIn,exp);
    }
    return vsOut;
  }
  public Type 
  toType(Environment env, Context ctx) {
    return
      transformed==false 
      ? super.toType(env,ctx) 
      : substitute.toType(env,ctx);
  }
  /**
   * Inline
   */
  public Expression 
  inline(Environment env, Context ctx) {
    return
      transformed==false 
      ? super.inline(env,ctx) 
      : substitute.inline(env,ctx);
  }
  public Expression 
  inlineValue(Environment env, Context ctx) {
    return
      transformed==false 
      ? super.inlineValue(env,ctx) 
      : substitute.inlineValue(env,ctx);
  }
 
  /**
   * Inline LHS
   */
  public Expression 
  inlineLHS(Environment env, Context ctx) {
    return
      transformed==false 
      ? super.inlineLHS(env,ctx) 
      : substitute.inlineLHS(env,ctx);
  }

  public Expression
  copyInline(Context ctx){
    return
      transformed==false 
      ? super.copyInline(ctx) 
      : substitute.copyInline(ctx);
  }
  
  public int
  costInline(int thresh){
    return
      transformed==false 
      ? super.costInline(thresh) 
      : substitute.costInline(thresh);
  }

  /**
   * Bytecode is emitted for the substitute once transformed, so the original unresolved call is
   * never generated.
   */
  public void
  codeValue(Environment env,Context ctx,Assembler asm){
    if (transformed==true) substitute.codeValue(env,ctx,asm);
    else super.codeValue(env,ctx,asm);
  }
}
