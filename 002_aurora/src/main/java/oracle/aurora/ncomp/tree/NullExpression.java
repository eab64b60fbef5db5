/*
 * Represents the `null` literal, which loads a null reference and prints as `null`. Comparison
 * code generation treats it as equal to the constant 0.
 */
package oracle.aurora.ncomp.tree;

import oracle.aurora.ncomp.asm.Assembler;
import oracle.aurora.ncomp.java.Environment;
import oracle.aurora.ncomp.java.Type;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class NullExpression extends ConstantExpression {
    
    public NullExpression(int where) {
        // 84 is the operator code for null
        super(84, where, Type.tNull);
    }
    
    public boolean equals(int i) {
        // Because null answers true for 0, NotEqualExpression emits ifnull or ifnonnull instead of
        // a two-reference compare.
        return i == 0;
    }
    
    public void codeValue(Environment env, Context ctx, Assembler asm) {
        asm.add(where, opc_aconst_null);
    }
    
    public void print(SourcePrintStream out) {
        out.print("null");
    }
}
