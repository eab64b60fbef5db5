package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.ExpressionStack;
import oracle.aurora.ncomp.tree.Syntax;

/**
 * Encodes newarray; its one-byte operand is a JVM primitive element type code.
 */
class NewPrimitiveArray extends Instruction {
    int		eTypeCode;
    Type	aType;

    /**
     * Constructs an instance of NewPrimitiveArray.
     */
    NewPrimitiveArray() { 
	opcode = new Opcode(0xbc,"newarray",OpcodeSignature.make(1,"a"),2);
    }

    FlowState eval(DataFlowWalker walker) {
	super.eval(walker);
	// Unlike the object-array and new cases, null is passed in place of the walker here.
	out.propagateNewAttributes(null,in.height()-arity());
	return out;
    }

    protected void evalPopAndPush(DataFlowWalker walker) {
	// Generate instruction flow for the pops we expect
	out.pop(opcode.getPop());

	// find the type for the array instance we create
	Type aType = this.aType;
	System.out.println("-- NewPrimitiveArray evalPopAndPush type: " + aType);

	// push result...
	out.push( FlowValue.makeInstanceValue( aType ) );
    }

    /**
     * This maps the JVM newarray codes 4 through 11 to element types. Any other code reports an
     * error and returns null.
     */
    public static Type arrayElementTypeCodeToType(int eTypeCode, Instruction ins) {
	// element type codes of the JVM newarray instruction
	switch ( eTypeCode ) {
	    case 4:  return  Type.tBoolean;
	    case 5:  return  Type.tChar;
	    case 6:  return  Type.tFloat;
	    case 7:  return  Type.tDouble;
	    case 8:  return  Type.tByte;
	    case 9:  return  Type.tShort;
	    case 10: return  Type.tInt;
	    case 11: return  Type.tLong;

	    default:
		Utilities.error("bad element type code " + eTypeCode + " ins: " + ins);
	}
	return null;
    }

    /**
     * During the disassemble process, this method is called to turn the
     * sequence byte codes following the opcode for this instruction into 
     * values.
     */
    Instruction extract(ByteCode f) {
	super.extract(f);
	eTypeCode = f.ub1();
	// The array type is fixed at extract time from the element code; for example, code 10 gives an
	// int array.
	aType = Type.tArray ( arrayElementTypeCodeToType(eTypeCode,this) );
	return (Instruction) this;
    }

    protected void mockC_primary (InstructionFlow in){ 
	System.out.print((opcode.getPop()>0?", ":"") + eTypeCode); 
    }

    protected void addOperands(CodeGenerator g, ExpressionStack s) {
	// push the element type code
	s.push(Syntax.make( eTypeCode ));
    }
}
