/*
 * Casts an evaluated ObjectExpression to the type named by an Expression, changing only the
 * recorded type and keeping the value. The target is resolved in an Environment built from the
 * walker's state and context. An equal type returns the input unchanged, and a cast that
 * explicitCast accepts returns a retyped copy. Anything else, including ClassNotFound, returns
 * null.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ObjectExpression;

public class CastEvalWalkerExpressionObjectExpression extends CastMethod {


  /**
   * Selects this method when the cast target is an Expression and the operand is an
   * ObjectExpression.
   */
  public CastEvalWalkerExpressionObjectExpression () {
    setSpecializers(new String[] {"oracle.aurora.ncomp.tree.Expression", 
                                  "oracle.aurora.ncomp.tree.ObjectExpression"});
  }


  public Expression perform(EvalWalker evw, Object cl, Expression expr) {

    EvalWalker a1 = evw;
    Expression a2 = (Expression) cl;
    ObjectExpression a3 = (ObjectExpression) expr;
    
    Type et = a3.getType();

    if (State.DEBUG) {
       System.out.println("-- Cast E,OE valueType: " + et); 
    }

    Context inf = a1.getCtx();
    Environment env = new Environment(a1.getState().getEnv(),inf);


    Type type = a2.toType(env, inf);
    if (State.DEBUG) {
       System.out.println("--Cast E,OE  type: " + type);
    }

    // Returning the same object avoids a copy when the cast changes nothing.
    if (type.equals(et)) return a3;

    try { 
      if (env.explicitCast(et,type)) {      

        // Keeps the source position and the same value object; only the type changes, so the value
        // itself is not converted here.
        ObjectExpression ox = new ObjectExpression
                 (a3.getWhere(), type, a3.getValue());

        if (State.DEBUG) {	  
          System.out.println("-- Cast E,OE explicitCast=true, new expr: " + ox);
        }

        return ox;
      }

    } catch (ClassNotFound cnf) {
      ;
    }

    return null;
  }

}
