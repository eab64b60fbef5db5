package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.runtime.JTCRuntime;

/**
 * NewMultiArray encodes Java's multianewarray instruction.
 */
class NewMultiArray extends NewObjectArray {

    /**
     * Constructs an instance of NewMultiArray.
     */
    NewMultiArray() { 
	// The signature pops nothing, unlike anewarray; the per-instruction pop count comes from
	// dimensions via arity(), read after the base extract.
	opcode = new Opcode(0xc5,"multianewarray",OpcodeSignature.make(0,"a"),4);
    }
	
    /**
     * During the disassemble process, this method is called to turn the
     * sequence byte codes following the opcode for this instruction into 
     * values.
     */
    Instruction extract(ByteCode f) {
	super.extract(f);
	// The dimensions byte follows the two-byte class index that the base extract reads, so
	// super.extract must run first.
	dimensions   = f.ub1();
	return (Instruction) this;
    }

    /**
     * Multi dimensional arrays are built by the MAKE_MULTIARRAY_<dim>
     * operator for the number of dimensions.
     */
    protected Identifier operatorName(CodeGenerator g) {
	// The operator name depends on dimensions, so it is only valid after extract has set that
	// field; for example, 3 dimensions give MAKE_MULTIARRAY_3.
	return JTCRuntime.make("MAKE_MULTIARRAY_" + dimensions); 
    }
}
