/*
 * Builds syntax trees for a method body that evaluates a given form with a JavaStatementEvaluator
 * and hands back the value in the method's declared return type. asStatement reads the held
 * SourceField's signature. For a void method it produces a try statement that only evaluates the
 * form. For any other return type it produces a block that declares a local result, assigns the
 * coerced value inside a try, and returns result. coercedEvalForm picks the coercion by return
 * type, and typeToInitValue supplies the value result holds when evaluation throws. In both
 * wrappers an Exception from evaluation is caught, and it is printed only when State.DEBUG is set.
 */
package oracle.aurora.java.eval;

import oracle.aurora.ncomp.java.CompilerError;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.SourceField;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.BooleanExpression;
import oracle.aurora.ncomp.tree.CastExpression;
import oracle.aurora.ncomp.tree.CatchStatement;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.DeclarationStatement;
import oracle.aurora.ncomp.tree.ExprExpression;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.FieldExpression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.IfStatement;
import oracle.aurora.ncomp.tree.IntExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;
import oracle.aurora.ncomp.tree.NullExpression;
import oracle.aurora.ncomp.tree.ReturnStatement;
import oracle.aurora.ncomp.tree.Statement;
import oracle.aurora.ncomp.tree.StringExpression;
import oracle.aurora.ncomp.tree.TryStatement;

class EvalCallWrapperBuilder {
    /**
     * Source field whose signature (method or not, return type) decides the shape of every tree
     * built here; set once by the constructor.
     */
    SourceField field;

    EvalCallWrapperBuilder(SourceField f) {
	field = f;
    }

    /**
     * Yields no expression: the result is null for any call, so a wrapper comes only from
     * asStatement.
     */
    Expression asExpression() {
	return null;
    }

    /**
     * Returns null when the field is not a method. Otherwise it returns a freshly built statement
     * tree that embeds eval_form as the argument to evaluate.
     */
    Statement asStatement(Expression eval_form) {
	if (field.isMethod()) {
	    if (State.DEBUG) System.out.println("-- isMethod");
	    Type return_type = field.getType().getReturnType();
	    // The return type's name is turned into an Identifier so it can serve as the declared type
	    // of the generated local result in the non-void wrapper.
	    Identifier return_type_id = Identifier.lookup(""+return_type.getName());
	    Type[] argument_types = field.getType().getArgumentTypes();
	    Identifier[] argument_names = field.getArgumentNames();

	    // Built once and placed in whichever wrapper applies; a void method only evaluates the
	    // form, with no coercion of the result.
	    Expression coerced_eval_form = (return_type.getTypeCode() == 11)
		? new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())
		: coercedEvalForm (eval_form, return_type);

	    // type code 11: void
	    if (return_type.getTypeCode() == 11) {
		// Generated shape: try { new JavaStatementEvaluator().evaluate(form); } catch (Exception
		// e) { if (State.DEBUG) System.out.println("-- eval error: " + e); }. The evaluated value
		// is discarded, and an exception never leaves the generated method.
		return
		    new TryStatement
			(0,
			 new CompoundStatement
			     (0,
			      new StatementStack(1)
				  .push(new ExpressionStatement
					  (0, coerced_eval_form))
				  .toArray() ),
			 new StatementStack(1)
			     .push(new CatchStatement
				     (0,
				      new IdentifierExpression
					  (0, Identifier.lookup("Exception")),
				      Identifier.lookup("e"),
				      new CompoundStatement
					  (0,
					   new StatementStack(1)
					       .push(new IfStatement
						     (0,
						      new FieldExpression
							  (0, new IdentifierExpression
							      (0, Identifier.lookup("State")),
							   Identifier.lookup("DEBUG")),
						      new ExpressionStatement
							  (0,
							   new MethodExpression
							       (0, new FieldExpression
								       (0, new IdentifierExpression
									       (0, Identifier.lookup("System")),
									Identifier.lookup("out")),
								Identifier.lookup("println"),
								new ExpressionStack(1)
								    .push(new AddExpression
									  (0, new StringExpression
										  (0, "-- eval error: "),
									   new IdentifierExpression
									   (0, Identifier.lookup("e"))))
								    .toArray())),
						      null))
					       .toArray())))
			     .toArray() );
	    } else {
		// Generated shape: { T result = init; try { result = coerced; } catch (Exception e) {
		// ...debug print... } return result; }. The declaration must come before the try so that
		// result is definitely assigned at the return even when evaluation throws. In that case
		// the default from typeToInitValue is returned; for an int method that is 0, and for a
		// String method it is null. The three statements are pushed in this order into a stack
		// sized 3.
		return
		    new CompoundStatement
			(0,
			 new StatementStack(3)
                            .push(new DeclarationStatement
				  (0,
				   0,
				   new IdentifierExpression
				       (0, return_type_id),
				   new ExpressionStack(1)
				       .push(new AssignExpression
					     (0,
					      new IdentifierExpression(0, Identifier.lookup("result")),
					      typeToInitValue(return_type)))
				       .toArray()))
			    .push(new TryStatement
				  (0,
				   new CompoundStatement
				       (0,
					new StatementStack(1)
					    .push(new ExpressionStatement
						  (0,
						   new AssignExpression
						       (0,
							new IdentifierExpression(0, Identifier.lookup("result")),
							coerced_eval_form)))
					    .toArray()),
				   new StatementStack(1)
				       .push(new CatchStatement
					     (0,
					      new IdentifierExpression
						  (0, Identifier.lookup("Exception")),
					      Identifier.lookup("e"),
					      new CompoundStatement
						  (0,
						   new StatementStack(1)
						       .push(new IfStatement
							     (0,
							      new FieldExpression
								  (0, new IdentifierExpression
									  (0, Identifier.lookup("State")),
								   Identifier.lookup("DEBUG")),
							      new ExpressionStatement
								  (0,
								   new MethodExpression
								       (0, new FieldExpression
									       (0, new IdentifierExpression
										       (0, Identifier.lookup("System")),
											Identifier.lookup("out")),
									Identifier.lookup("println"),
									new ExpressionStack(1)
									    .push(new AddExpression
										  (0, new StringExpression
											  (0, "-- eval error: "),
										   new IdentifierExpression
										       (0, Identifier.lookup("e"))))
									    .toArray())),
							      null))
						       .toArray())))
				       .toArray()))
			    .push(new ReturnStatement
				  (0,
				   new IdentifierExpression
				       (0, Identifier.lookup("result"))))
			    .toArray() );
	    }
	} else {
	    // A non-method field produces no wrapper. The message appears only in debug mode, and the
	    // null return must be handled by the caller.
	    if (State.DEBUG) System.out.println("-- can not wrap with a statement a non-method: "+field);
	    return null;
	}
    }

    /**
     * Produces the expression assigned to result. For primitives it casts the evaluator's output
     * to the matching ...Expression node class and calls its <type>Value accessor. For reference
     * types it casts to ConstantExpression, calls getValue and casts that object to the return
     * type. Void never reaches here, because asStatement handles code 11 before calling this
     * method.
     */
    Expression coercedEvalForm(Expression eval_form, Type return_type) {
	if (return_type.isPrimitive()) {
	    // The accessor name is the type's string form with "Value" appended. For int, when the
	    // type prints as its keyword, this gives intValue, so the generated call is
	    // ((IntExpression)(new JavaStatementEvaluator().evaluate(form))).intValue().
	    Identifier primitive_type_val_id =
		Identifier.lookup(""+return_type+"Value");
	    // type codes: 0 boolean, 1 byte, 2 char, 3 short, 4 int, 5 long, 6 float, 7 double
	    switch (return_type.getTypeCode()) {
	    // All eight cases build the same tree and differ only in the node class named in the cast.
	    // A change to one case has to be made to all of them to keep them in step.
	    case 0:
		return new MethodExpression(0, new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("BooleanExpression")), new ExprExpression(0, new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())))),
					    primitive_type_val_id, new ExpressionStack(0).toArray());
	    case 1:
		return new MethodExpression(0, new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("ByteExpression")), new ExprExpression(0, new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())))),
					    primitive_type_val_id, new ExpressionStack(0).toArray());
	    case 2:
		return new MethodExpression(0, new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("CharExpression")), new ExprExpression(0, new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())))),
					    primitive_type_val_id, new ExpressionStack(0).toArray());
	    case 3:
		return new MethodExpression(0, new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("ShortExpression")), new ExprExpression(0, new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())))),
					    primitive_type_val_id, new ExpressionStack(0).toArray());
	    case 4:
		return new MethodExpression(0, new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("IntExpression")), new ExprExpression(0, new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())))),
					    primitive_type_val_id, new ExpressionStack(0).toArray());
	    case 5:
		return new MethodExpression(0, new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("LongExpression")), new ExprExpression(0, new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())))),
					    primitive_type_val_id, new ExpressionStack(0).toArray());
	    case 6:
		return new MethodExpression(0, new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("FloatExpression")), new ExprExpression(0, new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())))),
					    primitive_type_val_id, new ExpressionStack(0).toArray());
	    case 7:
		return new MethodExpression(0, new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("DoubleExpression")), new ExprExpression(0, new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())))),
					    primitive_type_val_id, new ExpressionStack(0).toArray());
	    }
	    // Reached only when the primitive type code falls outside 0 to 7, since every listed case
	    // returns.
	    throw new CompilerError("method return type not supported: "+return_type);
	} else {
	    // Example for a String method: (String)(((ConstantExpression)(new
	    // JavaStatementEvaluator().evaluate(form))).getValue()). The type's own expression form
	    // supplies the outer cast target.
	    Expression return_type_id_expr = return_type.toExpression();
	    Expression cast =
		new CastExpression(0, return_type_id_expr,
		    new ExprExpression(0,
		      new MethodExpression(0, new ExprExpression(0, new CastExpression(0, new IdentifierExpression(0, Identifier.lookup("ConstantExpression")), new ExprExpression(0, new MethodExpression(0, new NewInstanceExpression(0, new IdentifierExpression(0, Identifier.lookup("JavaStatementEvaluator")), new ExpressionStack(0).toArray()), Identifier.lookup("evaluate"), new ExpressionStack(1).push (eval_form).toArray())))),
			       Identifier.lookup("getValue"),
			       new ExpressionStack(0).toArray())));
	    return cast;
	}
    }

    /**
     * Default for the generated local result, which is also what the wrapper returns if evaluation
     * throws. It is false for boolean (code 0), the int literal 0 for every other primitive code,
     * and null for reference types.
     */
    Expression typeToInitValue (Type ty) {
	if (ty.isPrimitive())
	    switch (ty.getTypeCode()) {
	    case 0: return new BooleanExpression(0, false);
	    default: return new IntExpression(0);
	    }
	return new NullExpression(0);
    }
}
