/*
 * Expression node for creating a closure instance. On top of a `NewInstanceExpression` it carries
 * the member that forms the closure body, the class built around that member, the free-variable
 * table, and a state flag. In verbose mode, printing prefixes the ordinary instance-creation
 * output with a documentation block that lists the free variables and the body.
 */
package oracle.aurora.ncomp.lexical.closures;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

/**
 * NewClosureExpression.
 * This subclass NewInstanceExpression gets the Hashtable of
 * free variables and the SourceField from which to create
 * the closure instance.
 */

public class NewClosureExpression extends NewInstanceExpression {

  /**
   * Values for `state`. New nodes start untransformed, and only `setState` changes the value.
   */
  public static final int STATE_UNTRANSFORMED = 0;
  public static final int STATE_TRANSFORMED = 1;

  /**
   * Null until set. `print` casts its values to `FindFreeVariablesInfo` and skips the list while
   * it is null.
   */
  Hashtable freeVariables = null;
  public void setFreeVariables(Hashtable freeVariables) {
    this.freeVariables = freeVariables;
  }
  public Hashtable getFreeVariables() {
    return this.freeVariables;
  }

  SourceField body = null;
  public void setBody(SourceField body) {
    this.body = body;
  }
  public SourceField getBody() {
    return this.body;
  }


  SourceClass classDefinition = null;
  public void setClassDefinition(SourceClass classDefinition) {
    this.classDefinition = classDefinition;
  }
  public SourceClass getClassDefinition() {
    return this.classDefinition;
  }

  int state = STATE_UNTRANSFORMED;
  public void setState(int state) {
    this.state = state;
  }
  public int getState() {
    return state;
  }

  /**
   * Type and arguments go to the instance-creation base. The body and class are kept only on this
   * node.
   */
  public NewClosureExpression(
    int where, Expression type, SourceField body,
    SourceClass classDefinition, Expression[] args
  ) {
    super(where, type, args);
    this.body = body;
    this.classDefinition = classDefinition;
  }

  /**
   * Uses the class's own name as the type expression and an empty argument array. Example: class
   * `oracle.aurora.ncomp.lexical.closures.Adder` gives an `IdentifierExpression` for that name and
   * zero arguments.
   */
  public NewClosureExpression(
    int where, SourceField body, SourceClass classDefinition
  ) {
    this(where,
      new IdentifierExpression(0 /*where*/,
        classDefinition.getName()/*Identifier id*/),
        body,
        classDefinition,
        new ExpressionStack(0).toArray());
  }

  /**
   * When the stream is not verbose, this prints exactly what the base prints.
   */
  @Override
  public void print(SourcePrintStream out) {
    if (out.isVerbose()) {
      StringBuffer buff = new StringBuffer();
      buff.append("free variables");
      if (this.freeVariables != null) {
        // Entries come out in `Hashtable` enumeration order, which is not insertion order, and
        // each one is printed via its `toString`.
        Enumeration fvariables = this.freeVariables.elements();
        while (fvariables.hasMoreElements()) {
          FindFreeVariablesInfo fvname = (FindFreeVariablesInfo)fvariables.nextElement();
          buff.append("\n" + fvname);
        }
      }
      buff.append("\nbody");
      buff.append(Syntax.toString(body));
      Documentation cmt = new Documentation(buff.toString());
      cmt.print(out);
      // The indent places the instance creation that the base prints after the documentation
      // block.
      out.indent();
    }
    super.print(out);
  }
}
