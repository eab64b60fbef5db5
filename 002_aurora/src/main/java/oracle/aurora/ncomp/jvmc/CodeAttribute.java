/*
 * Parses the body of a method's Code attribute, starting at max_stack, and keeps its bytecode and
 * its exception table entries; the table and its count can later be replaced, each by its own
 * setter.
 */
package oracle.aurora.ncomp.jvmc;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The Code attribute of a method: its bytecode and its exception table.
 */
class CodeAttribute {
    private byte[] code;
    private ExceptionTableInfo[] exceptionTable;
    private short exceptionTableLength;

    CodeAttribute(byte[] attr, Translator translator) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(attr));
        // Both sizes are read only to move the stream past them.
        in.readUnsignedShort();     // max_stack
        in.readUnsignedShort();     // max_locals
        code = new byte[in.readInt()];
        in.readFully(code);
        exceptionTableLength = (short) in.readUnsignedShort();
        exceptionTable = new ExceptionTableInfo[exceptionTableLength];
        // Entries are read in order from the same stream, and each is given its position.
        for (short i = 0; i < exceptionTableLength; i++)
            exceptionTable[i] = new ExceptionTableInfo(in, i);
    }

    byte[] getByteCodes() { return code; }

    ExceptionTableInfo[] getExceptionTable() { return exceptionTable; }
    void setExceptionTable(ExceptionTableInfo[] table) { exceptionTable = table; }

    short getExceptionTableLength() { return exceptionTableLength; }
    void setExceptionTableLength(short length) { exceptionTableLength = length; }
}
