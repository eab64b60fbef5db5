/*
 * Walks a method body while recording each local variable in a `Context`, so names can later be
 * looked up together with their declarations. `inspect` declares the formal arguments and then
 * follows the body. Declaration statements declare each variable before following it. Each
 * declared local keeps its `VarDeclarationStatement` as its value, which lets `getVariableValue`
 * and `setVariableValue` read or replace the initializer. Other non-expression statements are
 * traversed through a `LexicalScopeDefiningWalker`. That walker spawns a child whose
 * `CheckContext` is layered over this walker's context and which shares its `Environment`.
 */
package oracle.aurora.ncomp.lexical.scope;

import java.util.Enumeration;

import oracle.aurora.ncomp.java.AmbiguousField;
import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.ClassNotFound;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CheckContext;
import oracle.aurora.ncomp.tree.Context;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.NewArrayExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

/**
 * LexicalScopeResolvingWalker
 */

public class LexicalScopeResolvingWalker extends DefaultWalker {

  /**
   * Receives every local declared by this walker. Spawned walkers wrap it rather than writing to
   * it directly.
   */
  private Context ctx = null;
  public void setCtx(Context ctx) {
    this.ctx = ctx;
  }
  public Context getCtx() {
    return this.ctx;
  }

  private Environment env = null;
  public void setEnv(Environment env) {
    this.env = env;
  }
  public Environment getEnv() {
    return this.env;
  }

  // Spawn another LexicalScopeResolvingWalker
  // for a different Statement, but with
  // these lexical scope definitions (flatly)
  // available, based on the Context and Environment
  // of this Walker.
  protected LexicalScopeResolvingWalker(LexicalScopeResolvingWalker scopeWalker,
    Statement statement
  ) {
    super();
    // Declarations made while walking the new statement go into this fresh context. The
    // environment is shared, not copied.
    this.ctx = new CheckContext(scopeWalker.ctx, statement);
    this.env = scopeWalker.env;
  }

  public LexicalScopeResolvingWalker(Environment env, FieldDefinition method) {
    super();
    // Root walker, with its context built from the method. `makeLocalField` later reads that
    // method's class through `getCtx().getField()`.
    this.ctx = new Context(method);
    this.env = env;
  }

  public LexicalScopeResolvingWalker spawn(Statement statement) {
    return new LexicalScopeResolvingWalker(this, statement);
  }

  /**
   * Acts only on a method that is a `SourceField` whose value is a `Statement`. Anything else is
   * returned untouched and not walked. The same field object is always returned.
   */
  public FieldDefinition inspect(FieldDefinition field) {
    if ((field != null) && field.isMethod()) {
      FieldDefinition meth = field;
      if (meth != null) {
        if (meth instanceof SourceField) {
          SourceField sourceField = (SourceField)meth;
          Statement statement = null;
          Node node = field.getValue();
          if (node instanceof Statement) {
            statement = (Statement)node;
          }
          if (statement != null) {
            // Push locals for the formal args:
            Enumeration fargs = sourceField.getArgs().elements();
            while (fargs.hasMoreElements()) {
              LocalField local = (LocalField)fargs.nextElement();
              // Formal arguments are declared before the body is followed, so uses inside the body
              // can find them.
              ctx.declare(env, local);
            }
            follow(statement);
          }
        }
      }
    }
    return field;
  }

  @Override
  public Statement follow(Statement statement) {
    if (statement != null) {
      // Each variable is declared before its own statement is followed. Example: in `int a = 1, b
      // = a;`, `a` is already in the context when `b`'s initializer is walked.
      if (statement instanceof DeclarationStatement) {
        DeclarationStatement declStmt = (DeclarationStatement)statement;
        Statement[] stmts = declStmt.getStatements();
        if (stmts != null) {
          for (int cx = 0; cx < stmts.length; ++cx) {
            Statement stmt = stmts[cx];
            if (stmt instanceof VarDeclarationStatement) {
              VarDeclarationStatement varDeclStmt = (VarDeclarationStatement)stmt;
              declare(declStmt.getType(), varDeclStmt);
            }
            follow(stmt);
          }
        }
        // Returns here without calling the base, so the inner statements are walked only by the
        // loop above.
        return declStmt;
      } else if (statement instanceof ExpressionStatement) {
        // let it be picked up as an Expression:
        return super.follow((ExpressionStatement)statement);
      } else if (statement != null) {
        // Any other statement is walked by a defining walker. Declarations inside it, such as
        // those in a nested block, are made through the spawned child's context.
        LexicalScopeDefiningWalker scopeWalker
         = new LexicalScopeDefiningWalker(this, statement);
        statement.traverse(scopeWalker);
      }
    }
    return statement;
  }

  // Descend thru an expression backward until the left hand side:
  protected Expression declarator(
  Expression type, VarDeclarationStatement declStatement) {
    // Strips an initializer and then any array brackets to reach the declared name. Example:
    // `a[][] = null` is an assignment whose left side is `a[][]`; taking `getRight` twice gives
    // `a`.
    Expression expr = declStatement.getExpr();
    if (expr instanceof AssignExpression) {
      AssignExpression assignExpr = (AssignExpression)expr;
      expr = assignExpr.getLeft();
    }
    while (expr instanceof ArrayAccessExpression) {
      ArrayAccessExpression arrayDeclExpr = (ArrayAccessExpression)expr;
      expr = arrayDeclExpr.getRight();
    }
    return expr;
  }

  /**
   * Declares a local only when the declarator reduces to an identifier; otherwise it returns null
   * and nothing is declared. The declaration statement is stored as the local's value so its
   * initializer can be found from the name.
   */
  protected LocalField declare(Expression type, VarDeclarationStatement declStatement) {
    LocalField declaration = null;
    Expression expr = declarator(type, declStatement);
    if (expr instanceof IdentifierExpression) {
      IdentifierExpression idExpr = (IdentifierExpression)expr;
      declaration = makeLocalField(type, idExpr.getId());
      // Declare the field name:
      getCtx().declare(getEnv(), declaration);
      // As a place to keep its value:
      declaration.setValue(declStatement);
    }
    return declaration;
  }

  /**
   * Looks the name up through the context. An ambiguous field or a missing class produces null
   * instead of an exception.
   */
  protected FieldDefinition lookupGlobal(Identifier name) {
    try {
      return ctx.getField(env, name);
    } catch (AmbiguousField ex) {
    } catch (ClassNotFound ex) { }
    return null;
  }
  /**
   * Only locals held by the context are consulted here.
   */
  protected LocalField lookupLocal(Identifier name) {
    return ctx.getLocalField(name);
  }

  /**
   * Finds a value only for names whose field value is a `VarDeclarationStatement`, as set by
   * `declare`. Example: `int n = 5;` yields `5`. A declaration with no initializer yields its bare
   * declarator expression, and an unknown name yields null.
   */
  protected Expression getVariableValue(Identifier name) {
    FieldDefinition field = lookupGlobal(name);
    if (field != null) {
      Node value = field.getValue();
      if (value instanceof VarDeclarationStatement) {
        VarDeclarationStatement varDeclarationStatement
         = (VarDeclarationStatement)value;
        Expression expr = varDeclarationStatement.getExpr();
        if (expr instanceof AssignExpression) {
          AssignExpression assignExpr = (AssignExpression)expr;
          return assignExpr.getRight();
        } else {
          return varDeclarationStatement.getExpr();
        }
      }
    }
    return null;
  }

  /**
   * Replaces the right side of an initialized declaration; with no initializer, the whole
   * declarator expression is replaced. Nothing happens if the name does not resolve to such a
   * declaration.
   */
  protected void setVariableValue(Identifier name, Expression newValue) {
    FieldDefinition field = lookupGlobal(name);
    if (field != null) {
      Node value = field.getValue();
      if (value instanceof VarDeclarationStatement) {
        VarDeclarationStatement varDeclarationStatement
         = (VarDeclarationStatement)value;
        Expression expr = varDeclarationStatement.getExpr();
        if (expr instanceof AssignExpression) {
          AssignExpression assignExpr = (AssignExpression)expr;
          assignExpr.setRight(newValue);
        } else {
          varDeclarationStatement.setExpr(newValue);
        }
      }
    }
  }

  /**
   * For casts, array creation, field access and instance creation, only the operand or arguments
   * are walked; the cast type, field name and instantiated type are skipped. The node itself is
   * returned.
   */
  @Override
  public Expression follow(Expression expression) {
    if (expression instanceof CastExpression) {
      CastExpression castExpression = (CastExpression)expression;
      follow(castExpression.getRight());
      return castExpression;
    } else if (expression instanceof NewArrayExpression) {
      NewArrayExpression newArrayExpression = (NewArrayExpression)expression;
      follow(newArrayExpression.getArgs());
      return newArrayExpression;
    } else if (expression instanceof FieldExpression) {
      FieldExpression fieldExpression = (FieldExpression)expression;
      follow(fieldExpression.getRight());
      return fieldExpression;
    } else if (expression instanceof NewInstanceExpression) {
      NewInstanceExpression newInstanceExpression = (NewInstanceExpression)expression;
      follow(newInstanceExpression.getArgs());
      return newInstanceExpression;
    } else {
      return super.follow(expression);
    }
  }

  /**
   * The owner is the class of the context's current member and the modifiers are 0. The type
   * expression is converted with this walker's environment and context.
   */
  protected LocalField makeLocalField(Expression type, Identifier name) {
    return new LocalField(0 /*where*/,
      getCtx().getField().getClassDefinition()/*ClassDeclaration s*/,
      0 /*modifiers*/,
      type.toType(getEnv(), getCtx()),
      name /*Identifier name*/);
  }

  /**
   * Nested member, class and declaration nodes are returned as-is and never entered.
   */
  @Override
  public FieldDefinition follow(FieldDefinition field)
  {
    return field;
  }
  @Override
  public ClassDefinition follow(ClassDefinition cdef)
  {
    return cdef;
  }
  @Override
  public ClassDeclaration follow(ClassDeclaration cdecl)
  {
    return cdecl;
  }

}
