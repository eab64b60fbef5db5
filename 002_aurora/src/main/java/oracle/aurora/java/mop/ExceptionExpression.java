/*
 * Records an exception raised while a reflective call was evaluated, together with the expression
 * being evaluated, as an error-typed expression node that callers get back in place of a value.
 */
package oracle.aurora.java.mop;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;

public class ExceptionExpression extends Expression {

  public ExceptionExpression () {
    super (56, 0, Type.tError);
  }
    
  private Exception exception = null;

  public void setException (Exception exception) {
    this.exception = exception;
  }

  public Exception getException () {
    return exception;
  }

  private Expression call = null;

  public void setCall (Expression call) {
    this.call = call;
  }

  public Expression getCall () {
    return call;
  }

  /**
   * The no-argument constructor runs first to call the Expression constructor with the error type,
   * then both fields are filled.
   */
  public 
  ExceptionExpression (Exception e, Expression call) {
    this();
    this.exception = e;
    this.call = call;
  }

  @Override
  public void print (final SourcePrintStream p) {
    p.print("{ExceptionExpression "+hashCode()+" e: "+exception+" in: "+call+"}");
  }
}
