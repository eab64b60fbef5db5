/*
 * Builds statement trees for frame setup in translated method bodies. A frame pairs a
 * TranslatedMethod with a protection size and emits JTC_DECLARE_FRAME or JTC_INIT_FRAME calls. A
 * single shared call to RuntimeNames.setFrameStackTopForm is built once and cached.
 */
package oracle.aurora.ncomp.runtime;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.jvmc.RuntimeNames;
import oracle.aurora.ncomp.jvmc.TranslatedMethod;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class MethodCallFrame {
  TranslatedMethod method;

  /**
   * Passed unchanged as the last argument of both frame forms.
   */
  int protectionSize;

  public MethodCallFrame (TranslatedMethod method, int protectionSize) {
    this.method = method;
    this.protectionSize = protectionSize;
  }

  /**
   * Null until getSetFrameStackTopForm first runs; after that, every call returns the same
   * Statement object, so callers share one tree.
   */
  public static Statement setFrameStackTopForm = null;

  public static Statement getSetFrameStackTopForm () {
    if (setFrameStackTopForm == null){
      setFrameStackTopForm = computeSetFrameStackTopForm ();
    }

    return setFrameStackTopForm;
  }
 
  /**
   * Builds a call with a null target and an empty argument array; unlike the cached getter, it
   * returns a new tree on each call.
   */
  public static Statement computeSetFrameStackTopForm () {
    return new ExpressionStatement
      (0, new MethodExpression (0, null,
				RuntimeNames.setFrameStackTopForm,
				new ExpressionStack (0).toArray ()));
    }

  // 1 for a static method, 0 otherwise
  int whichArrayBit () {
    return (method.getMethod ().isStatic ()
	    ? 1
	    : 0);
  }

  /**
   * Wraps the bit as an expression so it can be pushed as the second JTC_DECLARE_FRAME argument.
   */
  Expression whichArrayBitExpression () {
    return Syntax.make (whichArrayBit ());
  }

  /**
   * Form this frame:
   * <pre>
   * JTC_DECLARE_FRAME (classIndex, whichArrayBit, prevStackTop, protectionSize);
   *
   * classIndex:    translatedMethod field
   *
   * whichArrayBit: 1 for a static method, 0 otherwise
   *
   * prevStackTop:  RuntimeNames.getPrevStackFrameName ()
   *
   * protectionSize: translatedMethod field
   * </pre>
   */
  public Statement buildDeclareFrameForm () {
    // The stack is sized for four arguments, pushed as class index, static bit, previous stack
    // frame name and protection size. A static method at class index 3 with protection size 2
    // yields JTC_DECLARE_FRAME(3, 1, prev, 2), where prev is the RuntimeNames identifier.
    return new ExpressionStatement
      (0, new MethodExpression (0, null,
				Identifier.lookup ("JTC_DECLARE_FRAME"),
				new ExpressionStack (4)
				  .push (Syntax.make (method.getClassArrayIndex ()))
				  .push (whichArrayBitExpression ())
				  .push (new IdentifierExpression (0, 
								   RuntimeNames.getPrevStackFrameName ()))
				  .push (Syntax.make (protectionSize))
				  .toArray ()));
  }

  /**
   * Like JTC_DECLARE_FRAME:
   *
   * <pre>
   * JTC_INIT_FRAME (prevStackTop, protectionSize);
   *
   * prevStackTop:   RuntimeNames.getPrevStackFrameName ()
   *
   * protectionSize: translatedMethod field
   * </pre>
   */
  public Statement buildInitFrameForm () {
    // Same argument order as the declare form, minus the class index and static bit.
    return new ExpressionStatement
      (0, new MethodExpression (0, null,
				Identifier.lookup ("JTC_INIT_FRAME"),
				new ExpressionStack (2)
				  .push (new IdentifierExpression (0, 
								   RuntimeNames.getPrevStackFrameName ()))
				  .push (Syntax.make (protectionSize))
				  .toArray ()));
  }

}
