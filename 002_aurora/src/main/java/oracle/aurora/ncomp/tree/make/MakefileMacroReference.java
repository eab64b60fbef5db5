/*
 * Prints a reference to a make macro as $(name), or nothing when the name is null.
 */
package oracle.aurora.ncomp.tree.make;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class MakefileMacroReference extends MakefileValue {

    Identifier name;

    public MakefileMacroReference(Identifier name) {
	this.name = name;
    }

    private int printLength = 0;

    /**
     * Cached after the first nonzero computation.
     */
    public int getPrintLength() {
        if (printLength == 0) {
            printLength = computePrintLength();
        }
        return printLength;
    }

    protected int computePrintLength() {
        int sum = 0;
        if (name != null) {
            // The extra 3 counts the $( and ) around the name, so CFLAGS gives 6+3 = 9.
            sum += name.toString().length() + 3;
        }
        return sum;
    }

    public void print_primary(SourcePrintStream output) {
        if (name != null) {
	    output.print("$(" + name + ")");
        }
    }
}
