/*
 * Walks a method body and replaces each script statement or script expression with generated code
 * that, at run time, builds an evaluator, binds the enclosing method's arguments and free-variable
 * names, and evaluates the quoted body. inspect declares the method's arguments in the scope
 * context before walking the body, so the base walker's scope resolution sees them. Both follow
 * overloads collect free variables, pass them to formToScript to build the evaluator chain, and
 * wrap the result in an evaluate call. All other nodes go to the base walker.
 */
package oracle.aurora.java.eval;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.lexical.closures.FindFreeVariables;
import oracle.aurora.ncomp.lexical.closures.FindFreeVariablesInfo;
import oracle.aurora.ncomp.lexical.scope.LexicalScopeResolvingWalker;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.Syntax;

public class ScriptImplantingWalker
  extends LexicalScopeResolvingWalker
{
  /**
   * Returns a child walker of this same class that has this walker as its context, so nested walks
   * made through spawn still rewrite script nodes.
   */
  public LexicalScopeResolvingWalker spawn(Statement g)
  {
    return new ScriptImplantingWalker(this, g);
  }
  protected ScriptImplantingWalker(ScriptImplantingWalker ctx,
				   Statement g) {
    super(ctx, g);
  }

  public ScriptImplantingWalker(Environment env,
                             FieldDefinition f)
  {
    super(env, f);
  }

  /**
   * Inspect a field's value.
   */
  public FieldDefinition inspect(FieldDefinition f0) {
    // Extend ctx with args
    if (f0 != null) {
      // Only source fields are walked; other fields and null are returned unchanged.
      if (f0 instanceof SourceField) {
        SourceField f = (SourceField) f0;
        if (f.isMethod()) {
          Node v = f.getValue();
          if (v != null) {
            // Arguments are declared only when the body is a Statement, but the body is walked
            // below in every case.
            if (v instanceof Statement) {
              Statement s = (Statement) v;
              // Put arguments into ctx
              final Enumeration e = f.getArgs().elements();
              while (e.hasMoreElements()) {
                LocalField arg = (LocalField)e.nextElement();
                getCtx().declare(getEnv(), arg);
              }
            }
          }
        }
        // The walked body replaces the field's value in place, and the same field object is
        // returned.
        f.setValue((Node)follow(f.getValue())); // transform body
      }
    }
    return f0;
  }

  /**
   * Form a Java source-level expression that can be
   * evaluated at run time by an implanted Java application.
   */
  Expression formToScript(FindFreeVariables fv, Syntax form) {
    Hashtable freeVars = fv.freeVariableTable();
    if (State.DEBUG) System.out.println("-- freeVars: " + freeVars);
    // Create and fill all free vars
    Expression executionContext = new NewInstanceExpression(0,
				     new IdentifierExpression(0,
							      Identifier.lookup("JavaStatementEvaluator")),
				     (new ExpressionStack(0)).toArray());
    // The context's field must be a SourceField, or this cast throws ClassCastException. Its class
    // name, method name and type signature identify the method at run time.
    SourceField f = (SourceField) getCtx().getField();
    String sig = f.getType().getTypeSignature();
    // Builds new JavaStatementEvaluator().setExecContext(className, methodName, signature). Each
    // later step wraps the previous expression as the receiver of the next call, which yields one
    // chained expression.
    executionContext = new MethodExpression(0,
					    new ExprExpression(0,
							       executionContext),
					    Identifier.lookup("setExecContext"),
					    (new ExpressionStack(3))
					    .push(Syntax.make(f.getClassDefinition().getName().toString()))
					    .push(Syntax.make(f.getName().toString()))
					    .push(Syntax.make(sig)).toArray());
    Identifier[] goodNames = f.getArgumentNames();
    Identifier[] typeNames = f.getArgumentTypeNames(true);
    // Reads typeNames at the same index, so it needs at least as many entries as goodNames. For
    // foo(int n) this appends .bind(n, "n", typeName): the first argument is the live value and
    // the other two are string literals.
    for (int i = 0; i < goodNames.length; i++) {
      Expression typeName = Syntax.make(typeNames[i].toString());
      Expression goodName = Syntax.make(goodNames[i].toString());
    executionContext = new MethodExpression(0,
                                            new ExprExpression(0,
                                               executionContext),
                                            Identifier.lookup("bind"),
					    (new ExpressionStack(3))
					    .push(new IdentifierExpression(0,
								           goodNames[i]))
					    .push(goodName)
					    .push(typeName)
					    .toArray());
    }
    // Appends one withFreeName("id") call per free variable, in the Hashtable's enumeration order
    // rather than source order.
    for (Enumeration e = freeVars.elements(); e.hasMoreElements(); ) {
      Object next = e.nextElement();
      Identifier id = ((FindFreeVariablesInfo) next).id;
      if (State.DEBUG) System.out.println("-- id: " + id);
      executionContext = new MethodExpression(0,
                                              new ExprExpression(0,
							     executionContext),
                                              Identifier.lookup("withFreeName"),
                                              (new ExpressionStack(1))
					      .push(Syntax.make(id.toString()))
                                              .toArray());
    }
    return executionContext;
  }

  /**
   * Replaces a script statement with a statement that
   * evaluates its body at run time.
   */
  public Statement follow(Statement s1) {
    if (s1 != null) {
      if (s1 instanceof ScriptStatement) {
        ScriptStatement ss = (ScriptStatement) s1;
        if (State.DEBUG) System.out.println("-- (ss.body): " + ss.body);
        // Free variables are found relative to the current method field, while the expression
        // overload passes null instead.
        FindFreeVariables fv = new FindFreeVariables(getEnv(), getCtx().getField());
        fv.follow(ss.body);
        Expression executionContext = this.formToScript(fv, ss.body);
        // This walker does not walk the body any further. Its constructor() expression becomes the
        // only argument of evaluate.
        Expression left = ss.body.constructor();
        return new ExpressionStatement(0,
                                       new MethodExpression(0,
                                                            new ExprExpression(0, executionContext),
                                                            Identifier.lookup("evaluate"),
                                                            (new ExpressionStack(1)).push(left)
                                                            .toArray()));
      } else {
        // Non-script statements, and null below, are handled only by the base walker.
        return (Statement) super.follow(s1);
      }
    } else {
      return (Statement) super.follow(s1);
    }
  }

  /**
   * Replaces a script expression with an expression that
   * evaluates it at run time.
   */
  public Expression follow(Expression e1) {
    if (e1 != null) {
      if (e1 instanceof ScriptExpression) {
        ScriptExpression se = (ScriptExpression) e1;
        if (State.DEBUG) System.out.println("-- se: " + se);
        Expression right = se.getRight();
        FindFreeVariables fv = new FindFreeVariables(getEnv(), null);
        fv.follow(right);
        Expression executionContext = this.formToScript(fv, right);
        // The result is executionContext.evaluate(right.constructor()), itself an expression, so
        // it can stand wherever the script expression stood.
        Expression left = right.constructor();
        return new MethodExpression(0,
                                    new ExprExpression(0, executionContext),
                                    Identifier.lookup("evaluate"),
                                    (new ExpressionStack(1)).push(left)
                                    .toArray());
      } else {
        return (Expression) super.follow(e1);
      }
    } else {
      return (Expression) super.follow(e1);
    }
  }
}
