package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;

/**
 * Encodes anewarray. Subclasses reuse the pop count through the dimensions field, which defaults
 * to 1.
 */
class NewObjectArray extends Instruction {
    int		index;
    int		dimensions;
    Type	aType;

    /**
     * Constructs an instance of NewObjectArray.
     */
    NewObjectArray() { 
	opcode = new Opcode(0xbd,"anewarray",OpcodeSignature.make(1,"a"),3);
	dimensions = 1;
    }
	
    FlowState eval(DataFlowWalker walker) {
	super.eval(walker);
	// The result slot sits at in.height()-arity(), the stack position left after the count
	// operands are popped.
	out.propagateNewAttributes(walker,in.height()-arity());
	return out;
    }

    /**
     * During the disassemble process, this method is called to turn the
     * sequence byte codes following the opcode for this instruction into 
     * values.
     */
    Instruction extract(ByteCode f) {
	super.extract(f);
	// This reads the two-byte constant pool index of the element class.
	index          = f.ub2();
	return (Instruction) this;
    }

    /**
     * Compute and return the type associated with the value this instruction
     * will push onto the eval stack.
     */
    Type getEvalPushType(DataFlowWalker walker) {

	// if this instruction was executed earlier, then aType
	// has been cached so we don't have to perform this search
	// again.
	if ( aType != null )
	    return aType;

	// get the type for an array of dimension 1; subclasses name the full array class
	Type cpType = getEvalPushTypeFromCPoolClassRef(walker,index);
	aType = (getClass() == NewObjectArray.class) ? Type.tArray ( cpType ) : cpType;
	// The cached aType is the element class type wrapped once by tArray. Multi-dimensional
	// subclasses use the constant pool class type as is.
	System.out.println("-- aType: " + aType );

	return aType;
    }

    protected void evalPopAndPush(DataFlowWalker walker) {
	// This pops one count per dimension, matching arity(), before the array reference is pushed.
	out.pop(dimensions);

	// find the type we should push onto the stack...
	Type evalPushType = getEvalPushType(walker);
     
	// push the result
	out.push( FlowValue.makeInstanceValue( evalPushType ) );
    }

    protected int arity() { 
	return dimensions; 
    }

    protected void mockC_primary (InstructionFlow in){ 
	System.out.print((opcode.getPop()>0?", ":"") + 
			 Utilities.classMacroName(in,index) + ", " + index); 
    }   

    protected void addOperands(CodeGenerator g, ExpressionStack s) {
	// push the element type
	s.push(g.makeArgument( Utilities.classMacroName(g.getFlow(),index) ));
    }
}
