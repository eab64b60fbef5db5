/*
 * Method information extended with C-side types. On construction, the method's return type and
 * each argument type are mapped through EoType.type, and the results are stored alongside the Java
 * types that MethodInfo holds.
 */
package oracle.aurora.ncomp.jasper.binary.test;

import oracle.aurora.ncomp.java.FieldDefinition;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.jvmc.EoType;

class AugmentedMethodInfo extends MethodInfo
{
    //-------------------------------------------------------------------------
    // C types.
    //-------------------------------------------------------------------------

    private Type CReturnType = null;
    public void setCReturnType(Type newType) { CReturnType = newType; }
    public Type getCReturnType() { return CReturnType; }
    
    /**
     * One mapped type per argument, in declaration order; null until the constructor sets it.
     */
    private Type [] CArgTypes = null;
    public void setCArgTypes(Type [] newTypes) { CArgTypes = newTypes; }
    public Type [] getCArgTypes() { return CArgTypes; }
    
    //-------------------------------------------------------------------------
    // Class initialization.
    //-------------------------------------------------------------------------
    
    AugmentedMethodInfo(FieldDefinition def)
    {
        super(def);
        
        setCReturnType(
            EoType.type(getReturnType())
        );
        
        // The count comes from the argument names, and slot idx of the new array holds the mapping
        // of argument type idx, so the order is kept.
        int nArgs = getArgNames().length;
        Type newArgTypes [] = new Type [nArgs];
        for (int idx = 0; idx < nArgs; idx++)
            newArgTypes[idx] = EoType.type(getArgTypes()[idx]);
        setCArgTypes(newArgTypes);
    }
}
