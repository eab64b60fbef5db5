package oracle.aurora.ncomp.java;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

/**
 * Class Type.
 *
 */

public class ClassType extends Type {
    Identifier className;

    public ClassType(String sig, Identifier className) {
        super(10, sig);
        this.className = className;
    }

    /**
     * Return the class name for this class type.
     */
    public Identifier getClassName() {
        return className;
    }

    public String typeString(String id, boolean abbrev, boolean params) {
        String typeString = abbrev ? getClassName().getName().toString() :
            getClassName().toString();
        // An empty id yields just the type name; otherwise the id follows after one space, e.g.
        // "java.lang.String s". With abbrev, only getName() of the class name is used.
        return (id.length() == 0) ? typeString : (typeString + " " + id);
    }

    /**
     * Print the definition (Java source code) for the type to a stream.
     */
    public void print(SourcePrintStream out) {
        out.print(getClassName());
    }

    /**
     * Create an expression that will evaluate to this type.
     */
    public Expression toExpression() {
        return new IdentifierExpression(0, className);
    }

    /**
     * Create an expression that builds this type through a call
     * to Type.tType with the class name.
     */
    public Expression constructor() {
        // A null class name becomes the identifier null instead of calling constructor() on it.
        Expression args[] = { 
            (className == null) ? new IdentifierExpression("null")
                                : className.constructor() };
        // Builds the expression Type.tType(arg) from the single argument above.
        return new MethodExpression(0, 
            new IdentifierExpression("Type"), 
            Identifier.lookup("tType"), 
            args);
    }
}
