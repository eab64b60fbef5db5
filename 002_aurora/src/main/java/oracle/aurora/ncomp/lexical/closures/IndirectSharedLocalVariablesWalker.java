/*
 * Rewrites the method that creates closures so that shared locals live in one-element arrays, and
 * gives each closure class its fields and a constructor. declare marks a local whose declaration
 * statement is a key of sharedLvalues by storing that statement as the LocalField value, then
 * rewrites the declaration into array form. follow turns each later use of a marked name into
 * name[0]. Each NewClosureExpression is processed once: its arguments become the outer this plus
 * the free locals, and its class gains a context field, a field per free local and a constructor
 * that fills them. Spawned child walkers share sharedLvalues, so marks also apply in nested
 * blocks.
 */
package oracle.aurora.ncomp.lexical.closures;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.Constants;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.IdentifierStack;
import oracle.aurora.ncomp.javac.SourceClass;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.javac.TypeStack;
import oracle.aurora.ncomp.lexical.scope.LexicalScopeResolvingWalker;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.ArrayExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;

/** The walker that indirects uses of local
    variables that are shared with closures, and
    adds the fields and constructor of each closure class.

    Pre-condition :
      the declarations needing indirection have been
      marked in 'sharedLvalues'
*/

public class IndirectSharedLocalVariablesWalker extends LexicalScopeResolvingWalker {
  /**
   * Keyed by VarDeclarationStatement; only whether a key maps to a non-null value is tested.
   */
  Hashtable sharedLvalues;
  /**
   * Each closure class given fields and a constructor is pushed here; every walker instance,
   * including a spawned child, starts with its own empty stack.
   */
  Stack transformedClasses = new Stack();

  @Override
  // Contract to clone this walker.
  public LexicalScopeResolvingWalker spawn(Statement s) {
    return new IndirectSharedLocalVariablesWalker(this, s);
  }

  protected IndirectSharedLocalVariablesWalker(IndirectSharedLocalVariablesWalker u, Statement s) {
    super(u,s);
    this.sharedLvalues = u.sharedLvalues;
  }

  public IndirectSharedLocalVariablesWalker(Environment env, FieldDefinition f, Hashtable sharedLvalues) {
    super(env, f);
    this.sharedLvalues = sharedLvalues;
  }

  protected LocalField declare(Expression type, VarDeclarationStatement decs) {
    LocalField arg = null;

    Expression d = declarator(type, decs);
    if (d != null && d instanceof IdentifierExpression) {
      IdentifierExpression idd = (IdentifierExpression) d;
      arg = makeLocalField(type, idd.getId());

      // The local is declared before the initializer check below, because needsIndirection finds
      // the name through this scope.
      getCtx().declare(getEnv(), arg);

      // Mark the local as shared
      if(sharedLvalues.get(decs) != null) {
        // The LocalField value doubles as the mark: needsIndirection treats any non-null value as
        // shared.
        arg.setValue(decs);
      }
    }

    Expression expr = decs.getExpr();
    if(expr != null && expr instanceof AssignExpression) {
      AssignExpression ae = (AssignExpression) expr;
      Expression lhs = ae.getLeft();
      if(lhs != null && lhs instanceof IdentifierExpression) {
        IdentifierExpression lhsi = (IdentifierExpression) lhs;
        // Example: int x = 5 becomes declarator x[] (an ArrayAccessExpression with no index) with
        // initializer {5}, so x holds a one-element array whose element starts at 5.
        if(needsIndirection(lhsi)) {
          Identifier id = lhsi.getId();
          // Wrap the initial value in a one-element array
          decs.setExpr(   new AssignExpression(0
                        , new ArrayAccessExpression(0, new IdentifierExpression(0, id), null)
                        , new ArrayExpression(0, (new ExpressionStack(1)).push(ae.getRight()).toArray())
                        ));
        }
      }
    } else {
      expr = decs.getExpr();
      if(expr != null && expr instanceof IdentifierExpression) {
        IdentifierExpression id = (IdentifierExpression) expr;
        // A shared local declared without an initializer, int x, becomes int x[] with no value.
        if(needsIndirection(id)) {
          Identifier idd = id.getIdentidier();
          decs.setExpr(new ArrayAccessExpression(0, new IdentifierExpression(0, idd), null));
        }
      }
    }
    return arg;
  }

  public Statement follow (Statement s) {
    if (s != null && s instanceof VarDeclarationStatement) {
      VarDeclarationStatement v = (VarDeclarationStatement) s;
      if(FindFreeVariables.trace)
        FindFreeVariables.showArgAndType(s);
      Expression expr = v.getExpr();
      // Only the initializer's right side is walked, so the declared name is never turned into
      // x[0] and the declarator stays as declare shaped it.
      if(expr != null && expr instanceof AssignExpression) {
        AssignExpression ae = (AssignExpression) expr;
        ae.setRight(follow(ae.getRight()));
      }
      return v;
    }
    if(FindFreeVariables.trace)
      FindFreeVariables.showArgAndType(s);
    return super.follow(s);
  }

  private boolean needsIndirection(IdentifierExpression expr) {
    // Only a name resolved to a local that declare marked counts as shared; globals and unmarked
    // locals are left as they are.
    LocalField lf = lookupLocal(expr.getId());
    if(lf != null && lf.getValue() != null)
      return true;
    else
      return false;
  }

  /**
   * Builds x[0], the single element of a shared local's array, used in place of the plain name x.
   */
  private Expression indirectVariableUse(IdentifierExpression expr) {
    return new ArrayAccessExpression(0,
             new IdentifierExpression(0, expr.getIdentidier()),
               new IntExpression(0));
  }

  public Expression follow(Expression expr) {
    if (expr != null && expr instanceof IdentifierExpression) {
      IdentifierExpression ss = (IdentifierExpression) expr;
      if(FindFreeVariables.trace)
        FindFreeVariables.showArgAndType(expr);
      if(needsIndirection(ss))
        return indirectVariableUse(ss);
      else
        return ss;
    }
    if (expr != null && expr instanceof NewClosureExpression) {
      NewClosureExpression ss = (NewClosureExpression) expr;
      // has been rewritten beforehand
      if(ss.getState() == 1)
        return expr;
      if(FindFreeVariables.trace)
        FindFreeVariables.showArgAndType(expr);
      // rewrite ctor arguments
      rewriteClosureNewSignature(ss);
      // add instance variables to the closure
      addClosureFields(ss);
      expr = makeCtorCallAFresh(ss);

      // addClosureFields has set state 1, so this follow returns the expression at once. The new
      // arguments are never walked, and a shared local is therefore passed as its array rather
      // than as x[0].
      return follow(expr);
    }
    if(FindFreeVariables.trace)
      FindFreeVariables.showArgAndType(expr);
    return super.follow(expr);
  }

  private Expression makeCtorCallAFresh(NewClosureExpression ss) {
    Expression  type = ss.getRight();
    Expression[] args = ss.getArgs();
    //
    type = new NewInstanceExpression(0,
                                   type,
                                   (new ExpressionStack(1))
                                    .push(args).toArray());
    return ss;
  }

  /**
   * Example: free variables n (local) and count (not local) give arguments (this, n), where this
   * is the creating object that becomes the closure's context; count is reached through context
   * instead. The right side becomes the closure class name.
   */
  private void rewriteClosureNewSignature(NewClosureExpression ss) {
    Hashtable freeVariables = ss.freeVariables;
    // Arguments follow the Hashtable's enumeration order; addClosureFields enumerates the same
    // unchanged table, so the constructor parameters line up with these arguments.
    Enumeration e = freeVariables.elements();
    ExpressionStack st = new ExpressionStack(freeVariables.size());
    st.push(new ThisExpression(0)); // the context argument
    while(e.hasMoreElements()) {
      Object obj = e.nextElement();
      if(obj != null && obj instanceof FindFreeVariablesInfo) {
        FindFreeVariablesInfo info = (FindFreeVariablesInfo) obj;
        if(info.isLocal)
          st.push(new IdentifierExpression(0, info.id));
      }
    }
    ss.setArgs(st.toArray());
    // make up constructor call
    ss.setRight(new IdentifierExpression(0, ss.classDefinition.getName()));
  }

  // Adds a context field and a field per free local to the closure class,
  // and a constructor that initializes them from its arguments.
  private void addClosureFields(NewClosureExpression ss) {
    // State 1 marks a closure already given its fields, which prevents a second context field and
    // a second constructor.
    if(ss == null || ss.getState() == 1)
      return;

    Environment env = getEnv();
    SourceField body = ss.body;
    SourceClass classDefinition = ss.classDefinition;
    Identifier classId = classDefinition.getName().getName();
    // The context type is the class of the member being walked, the same class whose this is
    // passed first by rewriteClosureNewSignature.
    ClassDefinition contextClass = getCtx().getField().getClassDefinition();
    Hashtable freeVariables = ss.freeVariables;
    Enumeration e = freeVariables.elements();
    IdentifierStack argNames = new IdentifierStack(freeVariables.size());
    TypeStack argTypes = new TypeStack(freeVariables.size());
    StatementStack inits = new StatementStack(freeVariables.size());

    // The context parameter, field and assignment come first, matching the this argument pushed
    // first in rewriteClosureNewSignature.
    argNames.push(Identifier.lookup("context"));
    argTypes.push(contextClass.getType());
    inits.push(new ExpressionStatement(0,
        new AssignExpression(0, new FieldExpression(0, new ThisExpression(0), Identifier.lookup("context")),
                             new IdentifierExpression(0, Identifier.lookup("context")))));
    classDefinition.add(env,
        new SourceField(0, null, null, 0, contextClass.getType(), Identifier.lookup("context"), null,
                        null, null));

    while(e.hasMoreElements()) {
      Object obj = e.nextElement();
      if(obj != null && obj instanceof FindFreeVariablesInfo) {
        FindFreeVariablesInfo info = (FindFreeVariablesInfo) obj;
        // Only locals get fields and parameters; non-local entries are reached through context by
        // ClosureRewritingWalker.
        if(info.isLocal) {
          argNames.push(info.id);
          argTypes.push(info.type);
          inits.push(new ExpressionStatement(0,
              new AssignExpression(0, new FieldExpression(0, new ThisExpression(0), info.id),
                                   new IdentifierExpression(0, info.id))));
          classDefinition.add(env,
              new SourceField(0, null, null, 0, info.type, info.id, null, null, null));
        }
      }
    }

    // The constructor is public, since the code that makes the closure may be in another package.
    classDefinition.add(env,
        new SourceField(env, null, null, Constants.ACC_PUBLIC,
                        Type.tMethod(Type.tType("V"), new TypeStack(1).push(argTypes.toArray()).toArray()),
                        Constants.idInit,
                        new IdentifierStack(1).push(argNames.toArray()).toArray(),
                        new IdentifierStack(0).toArray(),
                        new CompoundStatement(0, new StatementStack(1).push(inits.toArray()).toArray())));
    // Setting state 1 here makes the repeated follow, and any later visit to this closure, skip
    // it.
    ss.setState(1);
    transformedClasses.push(classDefinition);
  }
}
