/*
 * Replaces each NewInstanceExpression with a MethodExpression at the same position. The call goes
 * to one receiver and names a method that is "new" plus the string form of the instance's right
 * side, and the instance's arguments are walked first.
 */
package oracle.aurora.ncomp.tree.walkers;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;
import oracle.aurora.ncomp.tree.MethodExpression;
import oracle.aurora.ncomp.tree.NewInstanceExpression;

public class SubstituteNewInstanceExpressionWithMethodExpression extends DefaultWalker {
	
	public SubstituteNewInstanceExpressionWithMethodExpression(Expression objectToCall) {
		setObjectToCall(objectToCall);
	}
	
	public Expression objectToCall = null;
	
	public void setObjectToCall(Expression exp) {
		objectToCall = exp;
	}
	
	public Expression getObjectToCall() {
		// A null receiver, whether passed to the constructor or set later, is replaced on first
		// use by an identifier named syntaxFactory, and that same object then serves every
		// generated call.
		if (objectToCall == null) objectToCall = computeObjectToCall();
		return objectToCall;
	}
	
	public Expression computeObjectToCall() {
		return new IdentifierExpression(0, Identifier.lookup("syntaxFactory"));
	}
	
	public Identifier makeMethodName(NewInstanceExpression nie) {
		return Identifier.lookup("new" + nie.getRight());
	}

    public Expression follow (Expression ex) {
		if (ex == null) return ex;
		if (ex instanceof NewInstanceExpression) {
			NewInstanceExpression nie = (NewInstanceExpression) ex;
			return new MethodExpression(nie.getWhere(), getObjectToCall(), makeMethodName(nie), follow(nie.getArgs()));
		}
		else
		return super.follow(ex);
	}
}
