/*
 * Exercises three dispatch tables, Paint, IsOdd and Delta, by registering handler objects with
 * each one and then calling them on small syntax trees and strings, printing some of the results.
 * The statement z = x + y and the argument-less call foo() serve as the two sample trees, and
 * Paint.apply pairs them in all four orders. Handlers are added before the calls that use them, so
 * the Object,Object handler is added only just before the timed loop.
 */
package oracle.aurora.ncomp.dynamic.dispatch.test;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.javac.StatementStack;
import oracle.aurora.ncomp.tree.AddExpression;
import oracle.aurora.ncomp.tree.AssignExpression;
import oracle.aurora.ncomp.tree.CompoundStatement;
import oracle.aurora.ncomp.tree.ExpressionStatement;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;

class Test {
    public static void main(String[] args) {
	Paint.add(new PaintExpressionExpression());
	Paint.add( new PaintExpressionStatement());
	Paint.add(new PaintSyntaxSyntax());

	// make an Expression,Statement pair
	ExpressionStatement s =
	    new ExpressionStatement(0,
		new AssignExpression(0,
		    new IdentifierExpression(0, Identifier.lookup("z")),
		    new AddExpression(0,
			new IdentifierExpression(0, Identifier.lookup("x")),
			new IdentifierExpression(0, Identifier.lookup("y")))));

	MethodExpression e =
	    new MethodExpression(0, null, Identifier.lookup("foo"),
		new ExpressionStack(0).toArray());

	// now pass the expression/statement pair through the paint booth
	Paint.apply(s,e);
	Paint.apply(e,s);

	// and test thing we haven't done before....
	Paint.apply(s,s);
	Paint.apply(e,e);

	// let's see what it does on a million calls
	long tmsecs = 0;
	long omsecs = 0;
	// Wall-clock time is taken around one million Paint.apply calls on two strings. The printed
	// figure is the end time minus this start, in milliseconds.
	long smsecs = System.currentTimeMillis();
	Paint.add(new PaintObjectObject());
	for(int i = 0; i < 1000000; i++) {
	    Paint.apply("foo", "bar");
	}
	long emsecs = System.currentTimeMillis();
	System.out.println("a mill takes msecs: " + (emsecs - smsecs));


	IsOdd.add(new IsOddMethodExpression());
	IsOdd.add(new IsOddCompoundStatement());
	try {
	    // A String argument is passed to IsOdd.test on purpose. Any exception it raises is caught
	    // and ignored, so the run continues.
	    IsOdd.test("should throw");
	} catch (Exception e1) {
	}

	System.out.println("-- (IsOdd.test(e)): " + IsOdd.test(e));
	CompoundStatement c = 
	    new CompoundStatement(0, new StatementStack(1).push(new ExpressionStatement(0, null)).toArray());
	System.out.println("-- (IsOdd.test(e)): " + IsOdd.test(c));


	Delta.add(new DeltaEnvironmentMethodExpressionint());
	Delta.add(new DeltaEnvironmentObjectint());
	Delta.add(new DeltaEnvironmentCompoundStatementint());
	// The environment argument is null here. The statement s and the call e are each passed with
	// the int 2.
	System.out.println("-- (Delta.test(str,2)): " + Delta.test(null, s, 2));
	System.out.println("-- (Delta.test(e,2)): " + Delta.test(null, e, 2));
    }
}
