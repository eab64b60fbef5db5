/*
 * Defers the statements and expressions of one statement to a resolving walker that was spawned
 * for that statement, so declarations found inside it go through that child's nested context.
 * Member, class definition and declaration nodes are passed back unchanged and not entered.
 */
package oracle.aurora.ncomp.lexical.scope;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.walkers.DefaultWalker;

public class LexicalScopeDefiningWalker extends DefaultWalker {
  /**
   * Child walker created by `spawn` in the constructor. Its `CheckContext` wraps the spawning
   * walker's context.
   */
  LexicalScopeResolvingWalker finder;
  public LexicalScopeDefiningWalker(LexicalScopeResolvingWalker scopeDefiningWalker,
    Statement statement
  ) {
    super();
    this.finder = scopeDefiningWalker.spawn(statement);
  }

  @Override
  public Statement follow(Statement statement) {
    // Null passes through untouched, so the child is never asked to follow nothing.
    return (statement != null)
     ? this.finder.follow(statement)
     : statement;
  }

  @Override
  public Expression follow(Expression expression) {
    return (expression != null)
     ? this.finder.follow(expression)
     : expression;
  }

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
