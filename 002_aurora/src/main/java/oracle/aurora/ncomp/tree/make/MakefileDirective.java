/*
 * Prints a make directive: the inherited documentation comment, then the directive word, a space
 * and its value.
 */
package oracle.aurora.ncomp.tree.make;

import oracle.aurora.ncomp.javac.SourcePrintStream;

public
class MakefileDirective extends MakefileToplevel {

    String directive;
    MakefileValue value;

    public MakefileDirective(String documentation, String directive, MakefileValue value) {
	super(documentation);
	this.directive = directive;
	this.value = value;
    }

    protected void print_primary(SourcePrintStream output) {

        super.print_primary(output);

	// With a null value only the documentation is printed, not even the directive word.
	if (value != null) {
	    output.print(directive);
	    output.print(" ");
	    value.print(output);
        }
    }
}
