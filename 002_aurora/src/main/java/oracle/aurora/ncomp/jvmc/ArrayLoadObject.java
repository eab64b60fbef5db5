/*
 * Object array load; it adds no behaviour to ArrayLoad, only a distinct type.
 */
package oracle.aurora.ncomp.jvmc;

class        ArrayLoadObject extends  ArrayLoad {


   /**
    **  Implements object array load opcodes
    **/

  ArrayLoadObject(int    opcode, 
            String operandSignature, 
            String opnameSuffix) {
    super(opcode,operandSignature,opnameSuffix);
  }

}
