/*
 * Rewrites a closure method's body in place so that each free variable reaches its outer value. It
 * uses the usage table from FindFreeVariables, whose entries must carry their isLocal and type
 * flags before this walk runs. Each identifier not declared inside the closure is looked up there:
 * an assigned outer local becomes x[0], matching the one-element arrays built by
 * IndirectSharedLocalVariablesWalker, and a field-like name becomes context.name. Unqualified
 * calls and this-fields are also aimed at context. Parameters and inner declarations are entered
 * into the scope context first, so lookupLocal keeps them from being rewritten.
 */
package oracle.aurora.ncomp.lexical.closures;

import java.util.Enumeration;
import java.util.Hashtable;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.lexical.scope.LexicalScopeResolvingWalker;
import oracle.aurora.ncomp.tree.ArrayAccessExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.LocalField;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Node;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.SuperExpression;
import oracle.aurora.ncomp.tree.ThisExpression;
import oracle.aurora.ncomp.tree.VarDeclarationStatement;

public class ClosureRewritingWalker extends LexicalScopeResolvingWalker {
  /**
   * Free-variable table keyed by Identifier, with FindFreeVariablesInfo values; every spawned
   * child walker holds this same table.
   */
  Hashtable usage;

  @Override
  // Contract to clone this walker.
  public LexicalScopeResolvingWalker spawn(Statement s) {
    return new ClosureRewritingWalker(this, s);
  }

  protected ClosureRewritingWalker(ClosureRewritingWalker u, Statement s) {
    super(u,s);
    // Same table reference, so nested statements consult and see the same entries as the parent
    // walk.
    this.usage = u.usage;
  }

  public ClosureRewritingWalker(Environment env, FieldDefinition f, Hashtable usage) {
    super(env, f);
    this.usage = usage;
  }

  /**
   * Only a SourceField whose value is a Statement is walked; null and any other field come back
   * untouched. The body is rewritten in place and the same field object is returned.
   */
  public FieldDefinition rewrite(FieldDefinition field) {
    if (field != null && field instanceof SourceField) {
      SourceField sf = (SourceField) field;
      Node value = field.getValue();
      if(value == null || !(value instanceof Statement)) return field;
      Statement ss = (Statement) value;

      // Declare args of f in the current context.
      for (Enumeration e = sf.getArgs().elements();
        e.hasMoreElements();) {
          LocalField arg = (LocalField) e.nextElement();
          // Entering each parameter first makes lookupLocal find it, so a parameter that shadows
          // an outer name is never redirected.
          getCtx().declare(getEnv(), arg);
        }
      // Walk f.
      follow(ss);
    }
    return field;
  }

  // At a declaration initiazation, declare and create a local field.
  //
  protected LocalField declare(Expression type, VarDeclarationStatement decs) {
    Expression d = declarator(type, decs);
    LocalField arg = null;
    if (d != null && d instanceof IdentifierExpression) {
      IdentifierExpression idd = (IdentifierExpression) d;
      arg = makeLocalField(type, idd.getId());
      // Declaring inner locals keeps later uses of the same name out of the rewriting in follow; a
      // declarator that is not a plain identifier yields null and declares nothing.
      getCtx().declare(getEnv(), arg);
    }
    return arg;
  }

  /**
   * Builds id[0], the element access used for an outer local that the closure assigns.
   */
  private Expression closeOver(Identifier id) {
    return new ArrayAccessExpression(0,
             new IdentifierExpression(0, id),
               new IntExpression(0));
  }

  /**
   * Builds context.id, reaching a member through the closure's context field.
   */
  private Expression asContextFieldExpression(Identifier id) {
    return new FieldExpression(0,
           new IdentifierExpression(0, Identifier.lookup("context")),
             id);
  }

  private FindFreeVariablesInfo lookupInfo(Identifier id) {
    return (FindFreeVariablesInfo) usage.get(id);
  }

  // Inserted expression will not be walked
  // hence practically all expression need
  // to be handled
  private Expression maybeTransform(IdentifierExpression expr, FindFreeVariablesInfo used) {
    // Example: an assigned outer local n becomes n[0]; a read-only local n stays n; a non-local
    // count with a type becomes context.count; a non-local name with a null type stays as written.
    if(used.isLocal) {
      if(used.isLvalue) {
        return closeOver(expr.getId());
      } else {
        return expr; // value of local was copied
      }
    } else {
      Identifier id = expr.getId();
      if(used.type != null) { // Field-like
        return asContextFieldExpression(id);
      } else { // Leave alone inherited fields.
        return expr;
      }
    }
  }

  public Expression follow(Expression expr) {
    if (expr != null && expr instanceof SuperExpression) {
      SuperExpression ss = (SuperExpression) expr;
      if(FindFreeVariables.trace)
        FindFreeVariables.showArgAndType(expr);
      // Only a warning is printed; the super expression itself is returned unchanged.
      System.out.println("warning: 'super' detected in closure, dangerous");
      return ss;
    }
    if (expr != null && expr instanceof IdentifierExpression) {
      IdentifierExpression idd = (IdentifierExpression) expr;
      if(FindFreeVariables.trace)
        FindFreeVariables.showArgAndType(expr);
      Identifier id = idd.getId();
      LocalField lf = lookupLocal(id);
      FindFreeVariablesInfo used = lookupInfo(id);
      // A name is rewritten only when it is not declared inside the closure and has a table entry;
      // unknown names and inner locals pass through.
      if(lf==null && used != null)
        return maybeTransform(idd, used);
      else
        return idd;
    }

    if (expr != null && expr instanceof MethodExpression) {
      MethodExpression idd = (MethodExpression) expr;
      if(FindFreeVariables.trace)
        FindFreeVariables.showArgAndType(expr);
      Expression right = idd.getRight();
      if(right == null) {
        // An unqualified call f(x) becomes context.f(x) before the normal walk visits its
        // arguments.
        idd.setRight(new IdentifierExpression(0, Identifier.lookup("context")));
      }
      return super.follow(expr);
    }

    if (expr != null && expr instanceof FieldExpression) {
      FieldExpression fld = (FieldExpression) expr;
      if(FindFreeVariables.trace)
        FindFreeVariables.showArgAndType(expr);
      // Unqualified x and this.x both become context.x; a qualified a.x keeps its field name and
      // is traversed, so its qualifier a may still be rewritten by the identifier case above.
      Expression right = fld.getRight();
      if(right == null) {
        // Field reference to undetectable source,
        // such as an inherited field.
        // ASSUMPTION : there is a field in the closure/context
        return asContextFieldExpression(fld.getId());
      } else if (right instanceof ThisExpression) {
        return asContextFieldExpression(fld.getId());
      }
      // otherwise non-explicit-this references will be traversed
      fld.traverse(this);
      return fld;
    }
    if(FindFreeVariables.trace)
      FindFreeVariables.showArgAndType(expr);
    return super.follow(expr);
  }
}
