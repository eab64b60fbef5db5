/*
 * build reads the pool's items in their vector order, emits one allocation call with the item
 * count, then one init call per item with its index and text, and wraps them in a void,
 * argument-less C function named init_constants. The index given each constant is its position in
 * the vector, so the order must match the indexes the classes' code uses.
 */
package oracle.aurora.ncomp.jvmc;

import java.util.Vector;

import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.c.FunctionDefinition;

/**
 * Builds init_constants(), which allocates the table of string constants shared by all translated
 * classes and sets each entry, at the index that the classes' code uses for it.
 */
class CConstantPoolBuilder {
    private static final Identifier alloc = Identifier.lookup("JTC_ALLOC_CONSTANTS");
    private static final Identifier init = Identifier.lookup("JTC_INIT_CONSTANT");

    static Syntax build(CConstantPool pool) {
        Vector items = pool.getItems();
        // One slot more than the items holds the allocation call; for example, 3 items give 4
        // statements, with init calls at body[1] to body[3] for indexes 0 to 2.
        Statement[] body = new Statement[items.size() + 1];
        body[0] = call(alloc, new ExpressionStack(1).push(new IntExpression(items.size())));
        for (int i = 0; i < items.size(); i++)
            body[i + 1] = call(init, new ExpressionStack(2).push(new IntExpression(i))
                .push(new StringExpression(0, items.elementAt(i).toString())));
        return new FunctionDefinition(new Environment(), null, "initialize the shared constant table",
            8, Type.tMethod(Type.tVoid, new Type[0]), Identifier.lookup("init_constants"),
            new Identifier[0], new Identifier[0], new CompoundStatement(0, body));
    }

    private static Statement call(Identifier macro, ExpressionStack args) {
        return new ExpressionStatement(0, new MethodExpression(0, null, macro, args.toArray()));
    }
}
