/*
 * Prints a macro definition as name = value after the inherited documentation comment.
 */
package oracle.aurora.ncomp.tree.make;

import oracle.aurora.ncomp.java.Identifier;
import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class MakefileMacro extends MakefileToplevel {

    Identifier name;
    MakefileValue value;

    public MakefileMacro(String documentation, Identifier name, MakefileValue value) {
	super(documentation);
	this.name = name;
	this.value = value;
    }

    protected void print_primary(SourcePrintStream output) {
        super.print_primary(output);
	// The name and equals sign are printed even when the value is null, which gives an empty
	// definition such as FOO = .
	output.print(name.toString() + " = ");
        if (value != null) {
	    value.print(output);
        }
    }
}
