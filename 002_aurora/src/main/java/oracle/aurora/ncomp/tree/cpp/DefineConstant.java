/*
 * Object-like macro: "#define NAME value", with the value on the same line when it fits and
 * otherwise on a continued, indented line.
 */
package oracle.aurora.ncomp.tree.cpp;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

public
class DefineConstant
extends Define {

    static public String lineContinuation = " \\";

    private Syntax value;

    public DefineConstant(String documentation, Identifier macroName,
                          Syntax value) {
        super(documentation, macroName);
        this.value = value;
    }

    /**
     * A string macro name goes through Identifier.lookup before the main constructor is called.
     */
    public DefineConstant(String documentation, String macroName,
                          Syntax value) {
        this(documentation, Identifier.lookup(macroName), value);
    }

    public Syntax setValue(Syntax v) {return value = v;}

    public Syntax getValue() {return value;}

    /**
     * With a value of print length 10 that still fits, output is "#define FILE struct _iobuf" on
     * one line. pushIndent and popIndent keep the extra indentation from outliving the value.
     */
    protected void print_primary(SourcePrintStream out) {
        super.print_primary(out);
        if (value != null) {
            out.pushIndent();
            if (out.fits(value.getPrintLength()))
                out.print(" ");
            else
                out.indent();
            value.print(out);
            out.popIndent();
        }
    }
}
