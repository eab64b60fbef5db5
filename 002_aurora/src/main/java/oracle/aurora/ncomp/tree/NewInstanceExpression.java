package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.java.ArgumentList;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

/**
 * new C(args): right names the class.
 */
public class NewInstanceExpression extends NaryExpression {
    public NewInstanceExpression(int where, Expression right, Expression args[]) {
	super(where, NEWINSTANCE, Type.tError, right, args);
    }

    public NewInstanceExpression(int where, Expression right, ArgumentList args) {
	this(where, right, args.getArguments());
    }

    /**
     * new C(args), for a constructor of C.
     */
    public NewInstanceExpression(int where, FieldDefinition constructor, Expression args[]) {
	this(where, constructor.getClassDefinition().getType().toExpression(), args);
    }

    protected void print_unwrapped(SourcePrintStream out) {
	out.print("new ");
	print(out, right, precedence());
	print_arguments(out, argumentsLength(args));
    }

    public Expression constructor() {
	return makeConstructorCall(IntExpression.zero, make(right), make(args));
    }
}
