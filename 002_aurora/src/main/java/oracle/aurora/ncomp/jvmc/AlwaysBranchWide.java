package oracle.aurora.ncomp.jvmc;

/**
 * The five-byte wide goto carries a 32-bit offset.
 */
class        AlwaysBranchWide extends AlwaysBranch  {

  AlwaysBranchWide       (int   opcode, 
                          String operandSignature, 
                          String opnameSuffix)
  {
    super                (opcode, 5,operandSignature, opnameSuffix);
  }


  Instruction            extract(ByteCode code) {

    super                   .extract(code);
    // the wide offset is read as a high and a low 16-bit half
    where               .setPC 
           (where.getPC() << 16 | 
            (code .sb2        () & 0xFFFF));
    return    this;
  }
}
