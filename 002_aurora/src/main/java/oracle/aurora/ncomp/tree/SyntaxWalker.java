package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.ClassDefinition;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;

/**
 * What walks a tree: a node hands each child to follow and stores back what follow returns, so a
 * walker can replace nodes. instanceToTraverse chooses the instance that traverseInstance walks.
 */
public interface SyntaxWalker {
    /**
     * This returns s or another instance. traverseInstance walks the one chosen and returns it.
     */
    Syntax instanceToTraverse(Syntax s);
    void enter(Syntax s);
    void exit(Syntax s);
    boolean follow(boolean b);
    int follow(int i);
    long follow(long i);
    float follow(float f);
    double follow(double d);
    Object follow(Object thing);
    /**
     * Each follow returns what the caller stores back. Returning the argument keeps the node as it
     * is.
     */
    Syntax follow(Syntax n);
    Expression follow(Expression e);
    Statement follow(Statement s);
    Identifier follow(Identifier id);
    Type follow(Type t);
    FieldDefinition follow(FieldDefinition fd);
    ClassDefinition follow(ClassDefinition cd);
    ClassDeclaration follow(ClassDeclaration cd);
    /**
     * The array overloads return the array the caller stores in place of the one given.
     */
    Expression[] follow(Expression e[]);
    Statement[] follow(Statement s[]);
    Type[] follow(Type t[]);
}
