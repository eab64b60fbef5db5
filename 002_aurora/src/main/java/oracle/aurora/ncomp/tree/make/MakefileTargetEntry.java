/*
 * Prints a make rule: the documentation, then the targets, a colon, the dependencies, and each
 * command on its own line.
 */
package oracle.aurora.ncomp.tree.make;

import oracle.aurora.ncomp.javac.SourcePrintStream;
import oracle.aurora.ncomp.tree.Syntax;

public
class MakefileTargetEntry extends MakefileToplevel {

    MakefileValue targets;
    MakefileValue dependencies;
    Syntax[] commands;

    public MakefileTargetEntry(String documentation, MakefileValue targets, MakefileValue dependencies, Syntax[] commands) {
	super(documentation);
	this.targets = targets;
	this.dependencies = dependencies;
	this.commands = commands;
    }

    protected void print_primary(SourcePrintStream output) {

        super.print_primary(output);

	if (targets != null) {
	    targets.print(output);
	}

	output.print(" : ");

	if (dependencies != null) {
            // If the dependencies' total length does not fit on the current line, a backslash
            // continuation is printed and a new line is started before them.
            if (!output.fits(dependencies.getPrintLength())) {
                output.print(" \\");
                output.indent();
            }
	    dependencies.print(output);
	}

	if (commands != null) {
	    Syntax [] cmds = commands;
	    if (cmds != null) {
		for (int i = 0 ; i < cmds.length ; i++) {
		    Syntax expr = cmds[i];
		    if (expr != null) {
			// Each non-null command starts a fresh line; null entries are skipped.
			output.indent();
			// make requires command lines to start with a tab
			output.print('\t');
			expr.print(output);
		    }
		}
	    }
	}
    }
}
