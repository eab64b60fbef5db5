package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Expression;

/**
 * NewInstance encodes Java's new instruction.
 */
class NewInstance extends ClassMethod {

    /**
     * Constructs an instance of NewInstance.
     */
    NewInstance() {
	super(0xbb, 0, "a", "new");
    }

    /**
     * After the base evaluation, new-object attributes are propagated to the stack slot at
     * in.height()-arity(), which is where this instruction's result is pushed.
     */
    FlowState eval(DataFlowWalker walker) {
	super.eval(walker);
	out.propagateNewAttributes(walker,in.height()-arity());
	return out;
    }

    Type getEvalPushType(DataFlowWalker walker) {
	return getEvalPushTypeFromCPoolClassRef(walker,classIndex);
    }

    /**
     * Nothing is popped here: new takes no stack operands, so only the fresh instance is pushed.
     */
    protected void evalPopAndPush(DataFlowWalker walker) {
	// find the type representation for the type we are asked to create
	Type t = getEvalPushType(walker);

	// push the result...
	out.push( FlowValue.makeInstanceValue( t ) );
    }

    static Identifier resultTypeName = Identifier.lookup("jtc_object");

    protected void addOperands(CodeGenerator g, ExpressionStack s) {
	// Need to add the operand to MAKE_NEW<type> here.
	super.addOperands(g,s);

	// The operands are pushed in order: class macro argument, the result temp location, then the
	// jtc_object result type name.
	s.push(g.makeArgument( Utilities.classMacroNameForInstantiatableCache(g.getFlow(), classIndex) ))
	 .push(g.makeResult(out.lvalueTempLocName(this,in.height()-arity(),g.getFlow())))
	 .push(g.makeArgument(resultTypeName));
    }

    public void inflate(CodeGenerator g) { 
	Expression[] operands = inflateArguments(g);
	g.inflateVoidCallStatement(operatorName(g),operands);
    }
}
