/*
 * Walks a closure body and fills a table, keyed by Identifier, with one FindFreeVariablesInfo for
 * each name that lookupGlobal does not resolve. Each entry counts that name's occurrences and
 * flags whether the name is ever assigned. Locals declared in the body are entered into the scope
 * context through declare. Spawned child walkers share the same table, which freeVariableTable
 * returns once the walk is done.
 */
package oracle.aurora.ncomp.lexical.closures;

import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.lexical.scope.LexicalScopeResolvingWalker;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;

public class FindFreeVariables extends LexicalScopeResolvingWalker {
  /**
   * When set, each follow call prints the node and its class; the two rewriting walkers test this
   * same switch.
   */
  public static boolean trace = false;
  static void showArgAndType(Object obj) {
    System.out.println(" follow "+obj+ ((obj==null) ? " null" : (" of type "+obj.getClass())));
  }

  // Returned to the user
  Hashtable usage;

  @Override
  public LexicalScopeResolvingWalker spawn(Statement s) {
    return new FindFreeVariables(this, s);
  }

  protected FindFreeVariables(FindFreeVariables u, Statement s) {
    super(u,s);
    this.usage = u.usage;
  }

  public FindFreeVariables(Environment env, FieldDefinition f) {
    super(env, f);
    this.usage = new Hashtable(10);
  }

  public Hashtable freeVariableTable() {
    return usage;
  }

  // At a declaration initiazation, declare and create a local field.
  //
  protected LocalField declare(Expression type, VarDeclarationStatement decs) {
    Expression d = declarator(type, decs);
    LocalField arg = null;
    if (d != null && d instanceof IdentifierExpression) {
      IdentifierExpression idd = (IdentifierExpression) d;
      arg = makeLocalField(type, idd.getId());
      getCtx().declare(getEnv(), arg);
    }
    return arg;
  }

  // Records non-global identifiers, noting those assigned to as lvalues.
  public Expression follow(Expression expr) {
    if (expr != null && expr instanceof AssignExpression) {
      AssignExpression ss = (AssignExpression) expr;
      if(trace)
        showArgAndType(expr);

      Expression lhs = ss.getLeft();
      if (lhs != null && lhs instanceof IdentifierExpression) {
        Identifier id = ((IdentifierExpression)lhs).getId();
        // A plain-name target is recorded as an lvalue and only the right side is walked, so the
        // target is not counted again as a read. Example: x = x + 1 gives count 2 with isLvalue
        // true.
        if(lookupGlobal(id) == null) {
          foundLvalue(id);
        }

        follow(ss.getRight());
        return ss;

      } else {
        // A target such as a[i] or o.f is walked normally, so the names inside it count as reads
        // only.
        ss.traverse(this);
        return ss;
      }
    }

    if (expr != null && expr instanceof IdentifierExpression) {
      IdentifierExpression idd = (IdentifierExpression) expr;
      if(trace)
        showArgAndType(expr);
      Identifier id = idd.getId();
      if(lookupGlobal(id) == null) {
        foundRvalue(id);
      }
      return idd;
    }

    if(trace)
      showArgAndType(expr);
    return super.follow(expr);
  }

  private void foundLvalue(Identifier id) {
    foundUsage(id, true);
  }

  private void foundRvalue(Identifier id) {
    foundUsage(id, false);
  }

  /**
   * The first sighting creates an entry with count 1, and each later one adds 1. Once isLvalue is
   * true it stays true, even if every later use is a read.
   */
  private void foundUsage(Identifier id, boolean lvalue) {
    Object obj = usage.get(id);
    if(obj != null && (obj instanceof FindFreeVariablesInfo)) {
      FindFreeVariablesInfo info = (FindFreeVariablesInfo) obj;
      info.count+=1;
      if(lvalue)
        info.isLvalue = true;
    } else {
      usage.put(id, new FindFreeVariablesInfo(id, lvalue));
    }
  }
}
