/*
 * Computes a method's signature data once, in the constructor, from the field's method type; stub
 * builders read it through the getters.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.tree.Expression;
import oracle.aurora.ncomp.tree.IdentifierExpression;

// Return type, argument types and generated argument names/expressions of a method
class MethodInfo
{
	private Type returnType = null;
		public void setReturnType(Type n) {returnType = n;}
		public Type getReturnType() {return returnType;}
	private Type[] argTypes = null;
		public void setArgTypes(Type[] n) {argTypes = n;}
		public Type[] getArgTypes() {return argTypes;}
	private Identifier[] argNames = null;
		public void setArgNames(Identifier[] n) {argNames = n;}
		public Identifier[] getArgNames() {return argNames;}
	private Expression[] argExprs = null;
		public void setArgExprs(Expression[] n) {argExprs = n;}
		public Expression[] getArgExprs() {return argExprs;}
	MethodInfo(FieldDefinition f)
	{
			setReturnType(f.getType().getReturnType());
			setArgTypes(f.getType().getArgumentTypes());
		// Names and expressions run parallel to the argument types. A method taking (int, String)
		// gets arg0 and arg1, each also wrapped as an IdentifierExpression so it can go straight
		// into a generated call. A method with no arguments gets empty arrays.
		int count = getArgTypes().length;
			setArgNames(new Identifier[count]);
			setArgExprs(new Expression[count]);
		for (int i=0; i<count; i++)
		{
			Identifier arg = Identifier.lookup("" + "arg" + i);
			getArgNames()[i] = arg;
			getArgExprs()[i] = new IdentifierExpression(0, arg);
		}
		return;
	}
}
