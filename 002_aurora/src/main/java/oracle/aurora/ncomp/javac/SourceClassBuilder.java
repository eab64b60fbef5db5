/*
 * Builds an expression tree that, when evaluated, constructs a SourceClass and then calls add(env,
 * field) on it for each field of a given class. make creates the new SourceClass(...) expression
 * from nine argument expressions and hands it to addField, which walks the field chain through
 * getNextField and wraps the accumulated expression in one more add call per field.
 */
package oracle.aurora.ncomp.javac;

import oracle.aurora.ncomp.java.ClassDeclaration;
import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Imports;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.Syntax;
import oracle.aurora.ncomp.tree.documentation.Documentation;

class SourceClassBuilder {

    public SourceClassBuilder() {
    }

    public Expression make(SourceClass sc,
			   int src_id, 
			   ClassDeclaration this_declr,
			   Documentation doc,
			   int to_id,
			   ClassDeclaration super_declr,
			   ClassDeclaration interfaces[],
			   Imports imports,
			   Identifier pkg) {
	// Argument order here must match the SourceClass constructor; the ExpressionStack is sized for
	// exactly these nine pushes.
	return(addField(sc.getFirstField(),
			new ExprExpression(0,
					   new NewInstanceExpression(0,
								     new IdentifierExpression(0,
											      Identifier.lookup("SourceClass")),
								     new ExpressionStack(9).push(new IdentifierExpression(0,
																  Identifier.lookup("env")))
								     .push(new IntExpression(0))
								     .push(Syntax.make(this_declr))
								     .push(Syntax.make(doc))
								     .push(Syntax.make(to_id))
								     .push(Syntax.make(super_declr))
								     .push(Syntax.make(interfaces))
								     .push(new NullExpression(0))
								     .push(Syntax.make(pkg))
								     .toArray())
					   )
			)
	);
    }

    /**
     * Each field wraps the accumulated expression in one more call, so fields A then B yield ((new
     * SourceClass(...)).add(env, A)).add(env, B).
     */
    private Expression addField(FieldDefinition f,
				Expression expr) {
	// A null field ends the chain; for a class with no fields, the bare constructor expression is
	// returned.
	if (f == null) {
	    return(expr);
	}
	return(addField(f.getNextField(),
			new MethodExpression(0,
					     new ExprExpression(0,expr),
					     Identifier.lookup("add"),
					     new ExpressionStack(2).push(new IdentifierExpression(0,
												  Identifier.lookup("env")))
					     .push(Syntax.make(f))
					     .toArray())
			)
	       );
    }

}
