/*
 * Represents a TranslatedMethod that is an instance method: isInstanceMethod always returns true.
 * It also carries a flag recording whether the method is known to implement an interface method,
 * and a virtual table offset. The offset stays NOT_IN_VTB (-1) until setVirtualTableOffset is
 * called.
 */
package oracle.aurora.ncomp.jvmc;

import oracle.aurora.ncomp.java.FieldDefinition;

/** 
 a class to hold information about instance methods of translated classes
*/
public
class InstanceMethod extends TranslatedMethod
{
    private
    boolean knownToImplementInterfaceMethodFlag;

    public InstanceMethod(FieldDefinition mdef, TranslatedClass tcl) {
	super(mdef, tcl);
    }

    public InstanceMethod(FieldDefinition mdef, int modtaboff, TranslatedClass tcl) {
	super(mdef, modtaboff, tcl);
    }

    public
    boolean knownToImplementInterfaceMethod() { return knownToImplementInterfaceMethodFlag; }

    public
    void knownToImplementInterfaceMethod(boolean flag) { knownToImplementInterfaceMethodFlag = flag; }

    public
    boolean isInstanceMethod() { return true; }

    /**
     * -1 means the method has no virtual table slot.
     */
    private
    int virtualTableOffset = NOT_IN_VTB;
    public 
    void setVirtualTableOffset(int virtualTableOffset) { this.virtualTableOffset = virtualTableOffset; }	
    public 
    int getVirtualTableOffset() { return this.virtualTableOffset; }
    
    public static final
    int NOT_IN_VTB= -1;
}
